/*
 * Singleton AnalyticsEvent that passes the fixed name click_route_back to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickRouteBackEvent : AnalyticsEvent("click_route_back")
