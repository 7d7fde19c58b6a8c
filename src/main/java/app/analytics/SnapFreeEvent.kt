/*
 * Singleton AnalyticsEvent that passes the fixed name snap_free to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object SnapFreeEvent : AnalyticsEvent("snap_free")
