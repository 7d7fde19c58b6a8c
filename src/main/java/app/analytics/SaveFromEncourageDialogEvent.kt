/*
 * Singleton AnalyticsEvent that passes the fixed name save_from_encourage_dialog to its base
 * constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object SaveFromEncourageDialogEvent : AnalyticsEvent("save_from_encourage_dialog")
