/*
 * Singleton AnalyticsEvent that passes the fixed name open_multiple_saved_routes to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object OpenMultipleSavedRoutesEvent : AnalyticsEvent("open_multiple_saved_routes")
