/*
 * Declares a single shared analytics event object named "share_free".
 */
package app.analytics

import analytics.AnalyticsEvent

object ShareFreeEvent : AnalyticsEvent("share_free")
