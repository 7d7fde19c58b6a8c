/*
 * Singleton AnalyticsEvent that passes the fixed name click_map_default to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickMapDefaultEvent : AnalyticsEvent("click_map_default")
