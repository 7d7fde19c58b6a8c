/*
 * Singleton AnalyticsEvent that passes the fixed name snap_chunk_error to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object SnapChunkErrorEvent : AnalyticsEvent("snap_chunk_error")
