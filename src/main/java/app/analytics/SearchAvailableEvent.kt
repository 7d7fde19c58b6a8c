/*
 * Singleton AnalyticsEvent that passes the fixed name search_available to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object SearchAvailableEvent : AnalyticsEvent("search_available")
