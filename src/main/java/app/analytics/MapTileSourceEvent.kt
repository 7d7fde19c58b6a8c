/*
 * Singleton AnalyticsEvent that passes the fixed name map_tile_source to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object MapTileSourceEvent : AnalyticsEvent("map_tile_source")
