/*
 * Singleton AnalyticsEvent that passes the fixed name navigation_free to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object NavigationFreeEvent : AnalyticsEvent("navigation_free")
