/*
 * Singleton AnalyticsEvent that passes the fixed name click_route_duplicate to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickRouteDuplicateEvent : AnalyticsEvent("click_route_duplicate")
