/*
 * Singleton AnalyticsEvent that passes the fixed name click_route_delete to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickRouteDeleteEvent : AnalyticsEvent("click_route_delete")
