/*
 * Declares a single shared analytics event object named "remove_marker".
 */
package app.analytics

import analytics.AnalyticsEvent

object RemoveMarkerEvent : AnalyticsEvent("remove_marker")
