/*
 * Declares a single shared analytics event object named "click_upgrade_now".
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickUpgradeNowEvent : AnalyticsEvent("click_upgrade_now")
