/*
 * Singleton AnalyticsEvent that passes the fixed name download_gpx to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object DownloadGpxEvent : AnalyticsEvent("download_gpx")
