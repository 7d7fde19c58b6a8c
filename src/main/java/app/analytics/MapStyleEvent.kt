/*
 * Singleton AnalyticsEvent that passes the fixed name map_style to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object MapStyleEvent : AnalyticsEvent("map_style")
