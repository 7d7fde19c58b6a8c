/*
 * Singleton AnalyticsEvent that passes the fixed name delete_route to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object DeleteRouteEvent : AnalyticsEvent("delete_route")
