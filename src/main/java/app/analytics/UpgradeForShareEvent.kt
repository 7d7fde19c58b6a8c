/*
 * Singleton AnalyticsEvent that passes the fixed name upgrade_for_share to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeForShareEvent : AnalyticsEvent("upgrade_for_share")
