/*
 * Singleton AnalyticsEvent that passes the fixed name snap_success to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object SnapSuccessEvent : AnalyticsEvent("snap_success")
