/*
 * Singleton AnalyticsEvent that passes the fixed name snap_available to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object SnapAvailableEvent : AnalyticsEvent("snap_available")
