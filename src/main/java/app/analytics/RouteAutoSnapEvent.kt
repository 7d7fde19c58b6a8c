/*
 * Singleton AnalyticsEvent that passes the fixed name route_auto_snap to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object RouteAutoSnapEvent : AnalyticsEvent("route_auto_snap")
