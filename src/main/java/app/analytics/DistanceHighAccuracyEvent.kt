/*
 * Singleton AnalyticsEvent that passes the fixed name distance_high_accuracy to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object DistanceHighAccuracyEvent : AnalyticsEvent("distance_high_accuracy")
