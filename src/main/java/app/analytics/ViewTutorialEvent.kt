/*
 * Singleton AnalyticsEvent that passes the fixed name view_tutorial to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ViewTutorialEvent : AnalyticsEvent("view_tutorial")
