/*
 * Singleton AnalyticsEvent that passes the fixed name 3d_buildings to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object Buildings3dEvent : AnalyticsEvent("3d_buildings")
