/*
 * Singleton AnalyticsEvent that passes the fixed name open_shared_route to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object OpenSharedRouteEvent : AnalyticsEvent("open_shared_route")
