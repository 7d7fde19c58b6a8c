/*
 * Singleton AnalyticsEvent that passes the fixed name click_map_type to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickMapTypeEvent : AnalyticsEvent("click_map_type")
