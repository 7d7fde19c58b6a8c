/*
 * Singleton AnalyticsEvent that passes the fixed name activity_type_update to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ActivityTypeUpdateEvent : AnalyticsEvent("activity_type_update")
