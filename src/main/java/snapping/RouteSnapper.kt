package snapping

import android.os.Bundle
import app.analytics.SnapChunkRequestEvent
import com.jallalio.justdrawit.data.repository.entity.SnapRequestEntity
import o1.Either
import o1.a
import o1.identity
import listk.ListK
import listk.k
import routing.RouteDataSource
import r1.a
import r1.b
import activity.Choice
import activity.GeoPoint
import activity.Segment
import activity.routeLengthMeters
import analytics.AnalyticsTracker

class RouteSnapper(private val dataSource: RouteDataSource, private val tracker: AnalyticsTracker) {
    fun snap(
        segments: List<Segment>,
        vehicle: String
    ): Either<Choice, List<Segment>> {
        return segments.map { segment ->
            val response = dataSource.chunkPoints(segment.geoPoints).map {
                // One event is logged per chunk, before its snap request, with its point count and
                // length in meters.
                tracker.logEvent(
                    SnapChunkRequestEvent,
                    Bundle().apply {
                        putInt("points", it.size)
                        putInt("distance", it.routeLengthMeters())
                    }
                )
                // A Left response is returned unchanged; a Right is rewrapped holding only its
                // points.
                when (val response = dataSource.snap(SnapRequestEntity(it, vehicle))) {
                    is Either.Right -> Either.Right(response.c().points)
                    is Either.Left -> response
                }
            }.k().traverse(Either.a(), ::identity)
            response.b { points: ListK<List<GeoPoint>> -> Segment(points.flatten(), true) }

        }.takeIf {
            // No segments gives Choice.ChoiceNone rather than a traversal over an empty list.
            it.isNotEmpty()
        }?.k()?.traverse(Either.a(), ::identity) as Either<Choice, List<Segment>>?

            ?: Choice.ChoiceNone.a()
    }
}
