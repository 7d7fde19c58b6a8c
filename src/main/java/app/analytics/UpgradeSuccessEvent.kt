/*
 * Singleton AnalyticsEvent that passes the fixed name upgrade_success to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeSuccessEvent : AnalyticsEvent("upgrade_success")
