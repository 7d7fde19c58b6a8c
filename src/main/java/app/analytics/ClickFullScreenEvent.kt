/*
 * Singleton AnalyticsEvent that passes the fixed name click_full_screen to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickFullScreenEvent : AnalyticsEvent("click_full_screen")
