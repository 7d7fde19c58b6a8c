/*
 * Singleton AnalyticsEvent that passes the fixed name click_elevation to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickElevationEvent : AnalyticsEvent("click_elevation")
