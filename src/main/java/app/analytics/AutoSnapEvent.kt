/*
 * Singleton AnalyticsEvent that passes the fixed name auto_snap to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object AutoSnapEvent : AnalyticsEvent("auto_snap")
