/*
 * Singleton AnalyticsEvent that passes the fixed name filter_routes to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object FilterRoutesEvent : AnalyticsEvent("filter_routes")
