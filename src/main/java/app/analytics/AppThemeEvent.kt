/*
 * Singleton AnalyticsEvent that passes the fixed name app_theme to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object AppThemeEvent : AnalyticsEvent("app_theme")
