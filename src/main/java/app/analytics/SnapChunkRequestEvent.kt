/*
 * Singleton AnalyticsEvent that passes the fixed name snap_chunk_request to its base constructor.
 */
package app.analytics

import analytics.AnalyticsEvent

object SnapChunkRequestEvent : AnalyticsEvent("snap_chunk_request")
