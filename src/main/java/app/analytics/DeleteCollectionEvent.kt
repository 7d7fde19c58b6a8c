/*
 * Singleton AnalyticsEvent that passes the fixed name delete_collection to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object DeleteCollectionEvent : AnalyticsEvent("delete_collection")
