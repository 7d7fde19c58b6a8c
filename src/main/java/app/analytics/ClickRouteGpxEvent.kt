/*
 * Singleton AnalyticsEvent that passes the fixed name click_route_gpx to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickRouteGpxEvent : AnalyticsEvent("click_route_gpx")
