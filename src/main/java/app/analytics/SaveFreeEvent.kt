/*
 * Singleton AnalyticsEvent that passes the fixed name save_free to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object SaveFreeEvent : AnalyticsEvent("save_free")
