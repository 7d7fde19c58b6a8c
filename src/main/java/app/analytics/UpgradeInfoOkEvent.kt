/*
 * Declares a single shared analytics event object named "upgrade_info_ok".
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeInfoOkEvent : AnalyticsEvent("upgrade_info_ok")
