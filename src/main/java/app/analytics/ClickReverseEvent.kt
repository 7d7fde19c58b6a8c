/*
 * Singleton AnalyticsEvent that passes the fixed name click_reverse to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickReverseEvent : AnalyticsEvent("click_reverse")
