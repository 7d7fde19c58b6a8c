/*
 * Singleton AnalyticsEvent that passes the fixed name upgrade_for_elevation to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeForElevationEvent : AnalyticsEvent("upgrade_for_elevation")
