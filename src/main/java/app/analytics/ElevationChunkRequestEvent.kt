/*
 * Declares a single shared analytics event object named "elevation_chunk_request".
 */
package app.analytics

import analytics.AnalyticsEvent

object ElevationChunkRequestEvent : AnalyticsEvent("elevation_chunk_request")
