/*
 * Singleton AnalyticsEvent that passes the fixed name save_collection to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object SaveCollectionEvent : AnalyticsEvent("save_collection")
