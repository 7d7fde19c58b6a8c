/*
 * Singleton AnalyticsEvent that passes the fixed name click_upgrade_fab to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickUpgradeFabEvent : AnalyticsEvent("click_upgrade_fab")
