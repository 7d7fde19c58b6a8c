/*
 * Declares a single shared analytics event object named "elevation_error".
 */
package app.analytics

import analytics.AnalyticsEvent

object ElevationErrorEvent : AnalyticsEvent("elevation_error")
