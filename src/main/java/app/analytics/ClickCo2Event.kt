/*
 * Singleton AnalyticsEvent that passes the fixed name click_co2 to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickCo2Event : AnalyticsEvent("click_co2")
