/*
 * Singleton AnalyticsEvent that passes the fixed name save_available to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object SaveAvailableEvent : AnalyticsEvent("save_available")
