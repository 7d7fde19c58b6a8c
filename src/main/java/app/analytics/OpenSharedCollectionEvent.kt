/*
 * Singleton AnalyticsEvent that passes the fixed name open_shared_collection to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object OpenSharedCollectionEvent : AnalyticsEvent("open_shared_collection")
