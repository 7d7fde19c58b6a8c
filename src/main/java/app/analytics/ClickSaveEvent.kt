/*
 * Singleton AnalyticsEvent that passes the fixed name click_save to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickSaveEvent : AnalyticsEvent("click_save")
