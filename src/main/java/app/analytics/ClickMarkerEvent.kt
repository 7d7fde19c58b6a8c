/*
 * Singleton AnalyticsEvent that passes the fixed name click_marker to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickMarkerEvent : AnalyticsEvent("click_marker")
