/*
 * Snaps every segment's points through the route data source, one chunk at a time, and logs an
 * analytics event for each chunk request. Each segment's chunk results are combined through the
 * Either applicative, so a failed chunk fails its segment. Segments are then combined the same
 * way, so a single Left fails the whole call. It serves as the elevation repository by delegating
 * to snap.
 */
package snapping

import android.os.Bundle
import app.analytics.SnapChunkRequestEvent
import com.jallalio.justdrawit.data.repository.entity.SnapRequestEntity
import arrow.core.Either
import arrow.core.extensions.either.applicative.applicative
import arrow.core.extensions.either.applicative.map
import arrow.core.identity
import arrow.core.ListK
import arrow.core.k
import arrow.core.left
import routing.RouteDataSource
import activity.Choice
import activity.GeoPoint
import activity.Segment
import activity.routeLengthMeters
import analytics.AnalyticsTracker
import elevation.ElevationRepository

class RouteSnapper(private val dataSource: RouteDataSource, private val tracker: AnalyticsTracker) : ElevationRepository {
    /**
     * The snap server answers each snapped point with its elevation, so elevations come from snapping.
     */
    override fun getElevations(segments: List<Segment>, vehicle: String) = snap(segments, vehicle)

    fun snap(
        segments: List<Segment>,
        vehicle: String
    ): Either<Choice, List<Segment>> {
        return segments.map { segment ->
            val snappedChunks = dataSource.chunkPoints(segment.geoPoints).map {
                tracker.logEvent(
                    SnapChunkRequestEvent,
                    Bundle().apply {
                        putInt("points", it.size)
                        // Logs the chunk's point count and route length in meters before the
                        // request is sent.
                        putInt("distance", routeLengthMeters(it))
                    }
                )
                // A Right keeps only the returned points, and a Left is passed through unchanged.
                when (val response = dataSource.snap(SnapRequestEntity(it, vehicle))) {
                    is Either.Right -> Either.Right(response.b.points)
                    is Either.Left -> response
                }
            }.k().traverse(Either.applicative<Choice>(), ::identity)
            // Joins the snapped chunks into one point list and marks the segment with true.
            snappedChunks.map { points: ListK<List<GeoPoint>> -> Segment(points.flatten(), true) }

        }.takeIf {
            // With no segments the traversal is skipped, and the call returns Choice.ChoiceNone as
            // a Left.
            it.isNotEmpty()
        }?.k()?.traverse(Either.applicative<Choice>(), ::identity) as Either<Choice, List<Segment>>?

            ?: Choice.ChoiceNone.left()
    }
}
