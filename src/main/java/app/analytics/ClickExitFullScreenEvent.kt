/*
 * Singleton AnalyticsEvent that passes the fixed name click_exit_full_screen to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickExitFullScreenEvent : AnalyticsEvent("click_exit_full_screen")
