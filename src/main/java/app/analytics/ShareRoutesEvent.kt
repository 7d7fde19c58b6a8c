/*
 * Singleton AnalyticsEvent that passes the fixed name share_routes to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ShareRoutesEvent : AnalyticsEvent("share_routes")
