/*
 * Singleton AnalyticsEvent that passes the fixed name gpx_export_available to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object GpxExportAvailableEvent : AnalyticsEvent("gpx_export_available")
