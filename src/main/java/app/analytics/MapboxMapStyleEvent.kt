/*
 * Singleton AnalyticsEvent that passes the fixed name mapbox_map_style to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object MapboxMapStyleEvent : AnalyticsEvent("mapbox_map_style")
