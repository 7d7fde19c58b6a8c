/*
 * Declares a single shared analytics event object named "upgrade_from_saved_routes".
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeFromSavedRoutesEvent : AnalyticsEvent("upgrade_from_saved_routes")
