/*
 * Singleton AnalyticsEvent that passes the fixed name click_undo to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object ClickUndoEvent : AnalyticsEvent("click_undo")
