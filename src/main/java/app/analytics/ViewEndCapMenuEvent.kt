/*
 * Singleton AnalyticsEvent that passes the fixed name view_end_cap_menu to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ViewEndCapMenuEvent : AnalyticsEvent("view_end_cap_menu")
