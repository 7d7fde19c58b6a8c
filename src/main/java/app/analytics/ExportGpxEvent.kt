/*
 * Singleton AnalyticsEvent that passes the fixed name export_gpx to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ExportGpxEvent : AnalyticsEvent("export_gpx")
