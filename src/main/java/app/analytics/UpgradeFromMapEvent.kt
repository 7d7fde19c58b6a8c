/*
 * Singleton AnalyticsEvent that passes the fixed name upgrade_from_map to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeFromMapEvent : AnalyticsEvent("upgrade_from_map")
