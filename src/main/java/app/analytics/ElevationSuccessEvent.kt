/*
 * Declares a single shared analytics event object named "elevation_success".
 */
package app.analytics

import analytics.AnalyticsEvent

object ElevationSuccessEvent : AnalyticsEvent("elevation_success")
