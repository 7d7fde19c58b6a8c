/*
 * Singleton AnalyticsEvent that passes the fixed name close_by_undo to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object CloseByUndoEvent : AnalyticsEvent("close_by_undo")
