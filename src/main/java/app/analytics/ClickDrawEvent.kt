/*
 * Singleton AnalyticsEvent that passes the fixed name click_draw to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickDrawEvent : AnalyticsEvent("click_draw")
