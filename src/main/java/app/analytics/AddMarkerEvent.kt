/*
 * Singleton AnalyticsEvent that passes the fixed name add_marker to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object AddMarkerEvent : AnalyticsEvent("add_marker")
