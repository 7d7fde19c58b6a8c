/*
 * Singleton AnalyticsEvent that passes the fixed name click_saved_route to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickSavedRouteEvent : AnalyticsEvent("click_saved_route")
