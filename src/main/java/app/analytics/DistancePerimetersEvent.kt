/*
 * Singleton AnalyticsEvent that passes the fixed name distance_perimeters to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object DistancePerimetersEvent : AnalyticsEvent("distance_perimeters")
