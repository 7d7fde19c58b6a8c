/*
 * Singleton AnalyticsEvent that passes the fixed name snap_error to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object SnapErrorEvent : AnalyticsEvent("snap_error")
