/*
 * Singleton AnalyticsEvent that passes the fixed name save_marker to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object SaveMarkerEvent : AnalyticsEvent("save_marker")
