/*
 * Declares a single shared analytics event object named "click_rate".
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickRateEvent : AnalyticsEvent("click_rate")
