/*
 * Declares a single shared analytics event object named "upgrade_info_cancel".
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeInfoCancelEvent : AnalyticsEvent("upgrade_info_cancel")
