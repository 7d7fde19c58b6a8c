/*
 * Singleton AnalyticsEvent that passes the fixed name click_loop to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickLoopEvent : AnalyticsEvent("click_loop")
