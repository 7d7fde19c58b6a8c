/*
 * Singleton AnalyticsEvent that passes the fixed name close_tutorial to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object CloseTutorialEvent : AnalyticsEvent("close_tutorial")
