/*
 * Singleton AnalyticsEvent that passes the fixed name navigation_available to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object NavigationAvailableEvent : AnalyticsEvent("navigation_available")
