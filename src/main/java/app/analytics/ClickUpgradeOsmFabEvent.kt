/*
 * Singleton AnalyticsEvent that passes the fixed name click_upgrade_osm_fab to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickUpgradeOsmFabEvent : AnalyticsEvent("click_upgrade_osm_fab")
