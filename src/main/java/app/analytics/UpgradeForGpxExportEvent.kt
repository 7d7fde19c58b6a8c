/*
 * Singleton AnalyticsEvent that passes the fixed name upgrade_for_gpx_export to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeForGpxExportEvent : AnalyticsEvent("upgrade_for_gpx_export")
