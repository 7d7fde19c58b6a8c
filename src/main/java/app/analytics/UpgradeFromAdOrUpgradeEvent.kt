/*
 * Singleton AnalyticsEvent that passes the fixed name upgrade_from_ad_or_upgrade to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeFromAdOrUpgradeEvent : AnalyticsEvent("upgrade_from_ad_or_upgrade")
