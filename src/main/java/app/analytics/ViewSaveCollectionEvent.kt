/*
 * Singleton AnalyticsEvent that passes the fixed name view_save_collection to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ViewSaveCollectionEvent : AnalyticsEvent("view_save_collection")
