/*
 * Declares a single shared analytics event object named "share_co2_route".
 */
package app.analytics

import analytics.AnalyticsEvent

object ShareCo2RouteEvent : AnalyticsEvent("share_co2_route")
