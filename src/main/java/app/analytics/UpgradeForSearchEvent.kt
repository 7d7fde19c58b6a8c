/*
 * Singleton AnalyticsEvent that passes the fixed name upgrade_for_search to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeForSearchEvent : AnalyticsEvent("upgrade_for_search")
