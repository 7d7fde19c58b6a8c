/*
 * Singleton AnalyticsEvent that passes the fixed name import_gpx to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ImportGpxEvent : AnalyticsEvent("import_gpx")
