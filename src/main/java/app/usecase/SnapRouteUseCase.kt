/*
 * Snaps a route's last segment using its activity type's routing profile and returns the rebuilt
 * route, or the Choice from a failed routing call. A one-point last segment is joined to the end
 * of the segment before it through the point-to-point router; any other last segment goes to the
 * repository's snapping. On success the consumed-snap count and a success event are recorded; on
 * failure only an error event is logged.
 */
package app.usecase

import activity.Choice
import activity.Route
import activity.Segment
import activity.segmentsLength
import analytics.AnalyticsTracker
import app.analytics.SnapErrorEvent
import app.analytics.SnapSuccessEvent
import app.data.AppSettings
import app.data.DataRepository
import arrow.core.Either
import arrow.core.right
import com.google.firebase.crashlytics.FirebaseCrashlytics
import routing.RouteBackDataSource
import usecase.UseCase

class SnapRouteUseCase(
    private val localDataSource: AppSettings,
    private val repository: DataRepository,
    private val routeBackDataSource: RouteBackDataSource,
    private val tracker: AnalyticsTracker
) : UseCase<Route, Either<Choice, Route>>() {

    override suspend fun run(params: Route): Either<Choice, Route> {
        val segments = params.segments
        // last() throws if the route has no segments, so callers must pass at least one.
        val lastSegment = segments.last()
        // Nothing to snap: the segment is already snapped, or the whole route is one point with no
        // earlier point to route from.
        if (lastSegment.isSnapped || (segments.size == 1 && lastSegment.geoPoints.size == 1)) {
            return params.right()
        }

        val snappedSegments = if (lastSegment.geoPoints.size == 1) {
            // A one-point last segment means there are at least two segments here, since a lone
            // one-point segment returned above, so this is the segment just before the last.
            val penultimate = params.segments.takeLast(2).first()
            if (penultimate.geoPoints.isEmpty()) {
                val exception =
                    RuntimeException("Penultimate segment is empty. Total segments: ${params.segments.size}")
                FirebaseCrashlytics.getInstance().recordException(exception)
                return params.right()
            }
            val start = penultimate.geoPoints.last()
            val end = lastSegment.geoPoints.last()
            when (val result = routeBackDataSource.routeBetween(
                start,
                end,
                params.activityType.routingProfile
            )) {
                is Either.Right -> Either.Right(
                    listOf(
                        Segment(
                            result.b.points,
                            true
                        )
                    )
                )

                is Either.Left -> Either.Left(result.a)
            }
        } else {
            repository.snapSegments(listOf(lastSegment), params.activityType.routingProfile)
        }
        return when (snappedSegments) {
            is Either.Right -> {
                localDataSource.incrementConsumedSnaps()
                tracker.logEvent(SnapSuccessEvent)
                val previousSegments = segments.dropLast(1)
                // The snapped segments replace the last one, and distance is recomputed from
                // segment lengths rather than adjusted from the old total.
                val newSegments = previousSegments + snappedSegments.b
                val newDistance = segmentsLength(previousSegments) + segmentsLength(snappedSegments.b)
                Either.Right(
                    Route(
                        id = params.id,
                        name = params.name,
                        created = params.created,
                        distance = newDistance,
                        segments = newSegments,
                        markers = params.markers,
                        activityType = params.activityType
                    )
                )
            }

            is Either.Left -> {
                tracker.logEvent(SnapErrorEvent)
                Either.Left(snappedSegments.a)
            }
        }
    }
}
