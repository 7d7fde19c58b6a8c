/*
 * Singleton AnalyticsEvent that passes the fixed name add_route_to_collection to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object AddRouteToCollectionEvent : AnalyticsEvent("add_route_to_collection")
