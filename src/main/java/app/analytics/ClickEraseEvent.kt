/*
 * Singleton AnalyticsEvent that passes the fixed name click_erase to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickEraseEvent : AnalyticsEvent("click_erase")
