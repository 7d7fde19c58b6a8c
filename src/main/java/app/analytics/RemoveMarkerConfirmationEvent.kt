/*
 * Declares a single shared analytics event object named "remove_marker_confirmation".
 */
package app.analytics

import analytics.AnalyticsEvent

object RemoveMarkerConfirmationEvent : AnalyticsEvent("remove_marker_confirmation")
