/*
 * Declares a single shared analytics event object named "open_shared_routes".
 */
package app.analytics

import analytics.AnalyticsEvent

object OpenSharedRoutesEvent : AnalyticsEvent("open_shared_routes")
