/*
 * Singleton AnalyticsEvent that passes the fixed name click_route_share to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickRouteShareEvent : AnalyticsEvent("click_route_share")
