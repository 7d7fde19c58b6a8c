/*
 * Singleton AnalyticsEvent that passes the fixed name upgrade_for_activity_type to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeForActivityTypeEvent : AnalyticsEvent("upgrade_for_activity_type")
