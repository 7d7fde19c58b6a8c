/*
 * Singleton AnalyticsEvent that passes the fixed name click_route_navigate to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickRouteNavigateEvent : AnalyticsEvent("click_route_navigate")
