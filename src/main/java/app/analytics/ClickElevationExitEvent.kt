/*
 * Singleton AnalyticsEvent that passes the fixed name click_elevation_exit to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickElevationExitEvent : AnalyticsEvent("click_elevation_exit")
