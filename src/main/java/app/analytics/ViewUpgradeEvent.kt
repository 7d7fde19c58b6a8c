/*
 * Singleton AnalyticsEvent that passes the fixed name view_upgrade to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ViewUpgradeEvent : AnalyticsEvent("view_upgrade")
