/*
 * Singleton AnalyticsEvent that passes the fixed name upgrade_for_gpx_download to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object UpgradeForGpxDownloadEvent : AnalyticsEvent("upgrade_for_gpx_download")
