/*
 * Singleton AnalyticsEvent that passes the fixed name click_map_terrain to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickMapTerrainEvent : AnalyticsEvent("click_map_terrain")
