/*
 * Singleton AnalyticsEvent that passes the fixed name view_end_cap_menu_polyline to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ViewEndCapMenuPolylineEvent : AnalyticsEvent("view_end_cap_menu_polyline")
