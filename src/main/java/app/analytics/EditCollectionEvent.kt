/*
 * Singleton AnalyticsEvent that passes the fixed name edit_collection to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object EditCollectionEvent : AnalyticsEvent("edit_collection")
