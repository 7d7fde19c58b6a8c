/*
 * Singleton AnalyticsEvent that passes the fixed name click_activity_type_eta to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickActivityTypeEtaEvent : AnalyticsEvent("click_activity_type_eta")
