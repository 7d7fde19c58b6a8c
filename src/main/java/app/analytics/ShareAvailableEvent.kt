/*
 * Declares a single shared analytics event object named "share_available".
 */
package app.analytics

import analytics.AnalyticsEvent

object ShareAvailableEvent : AnalyticsEvent("share_available")
