/*
 * Singleton AnalyticsEvent that passes the fixed name click_search to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickSearchEvent : AnalyticsEvent("click_search")
