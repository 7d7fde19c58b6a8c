/*
 * Singleton AnalyticsEvent that passes the fixed name view_edit_collection to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ViewEditCollectionEvent : AnalyticsEvent("view_edit_collection")
