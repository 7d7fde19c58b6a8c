/*
 * Singleton AnalyticsEvent that passes the fixed name gpx_export_free to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object GpxExportFreeEvent : AnalyticsEvent("gpx_export_free")
