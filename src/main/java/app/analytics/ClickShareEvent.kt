/*
 * Singleton AnalyticsEvent that passes the fixed name click_share to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickShareEvent : AnalyticsEvent("click_share")
