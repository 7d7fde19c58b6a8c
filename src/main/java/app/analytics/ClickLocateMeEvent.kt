/*
 * Singleton AnalyticsEvent that passes the fixed name click_locate_me to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickLocateMeEvent : AnalyticsEvent("click_locate_me")
