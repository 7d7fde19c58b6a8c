/*
 * Declares a single shared analytics event object named "upgrade_from_settings".
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeFromSettingsEvent : AnalyticsEvent("upgrade_from_settings")
