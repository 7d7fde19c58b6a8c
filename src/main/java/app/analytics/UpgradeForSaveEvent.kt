/*
 * Singleton AnalyticsEvent that passes the fixed name upgrade_for_save to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeForSaveEvent : AnalyticsEvent("upgrade_for_save")
