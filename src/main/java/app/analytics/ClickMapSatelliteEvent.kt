/*
 * Singleton AnalyticsEvent that passes the fixed name click_map_satellite to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickMapSatelliteEvent : AnalyticsEvent("click_map_satellite")
