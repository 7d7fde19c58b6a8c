/*
 * Singleton AnalyticsEvent that passes the fixed name save_route to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object SaveRouteEvent : AnalyticsEvent("save_route")
