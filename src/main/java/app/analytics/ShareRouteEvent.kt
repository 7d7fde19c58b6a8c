/*
 * Declares a single shared analytics event object named "share_route".
 */
package app.analytics

import analytics.AnalyticsEvent

object ShareRouteEvent : AnalyticsEvent("share_route")
