/*
 * Singleton AnalyticsEvent that passes the fixed name edit_marker to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object EditMarkerEvent : AnalyticsEvent("edit_marker")
