/*
 * Singleton AnalyticsEvent that passes the fixed name upgrade_for_navigation to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeForNavigationEvent : AnalyticsEvent("upgrade_for_navigation")
