/*
 * Singleton AnalyticsEvent that passes the fixed name click_close to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickCloseEvent : AnalyticsEvent("click_close")
