/*
 * Singleton AnalyticsEvent that passes the fixed name upgrade_for_snap to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeForSnapEvent : AnalyticsEvent("upgrade_for_snap")
