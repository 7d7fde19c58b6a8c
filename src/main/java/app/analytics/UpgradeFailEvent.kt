/*
 * Singleton AnalyticsEvent that passes the fixed name upgrade_fail to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeFailEvent : AnalyticsEvent("upgrade_fail")
