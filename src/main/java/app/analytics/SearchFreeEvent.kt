/*
 * Singleton AnalyticsEvent that passes the fixed name search_free to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object SearchFreeEvent : AnalyticsEvent("search_free")
