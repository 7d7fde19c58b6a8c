package app.analytics

import analytics.AnalyticsEvent

/**
 * Logged when a marker is added at a location from its name and description.
 */
object AddLocationEvent : AnalyticsEvent("add_location")
