package app.usecase

import activity.Choice
import activity.Route
import activity.Segment
import activity.segmentsLength
import arrow.core.Either
import result.Result
import result.failure
import result.success
import routing.RouteBackDataSource
import usecase.UseCase

/**
 * Closes the route back to its start: the router's way from the last point to the first is added
 * as a snapped segment and the distance is recomputed. A route with fewer than two points comes
 * back unchanged.
 */
class ApplyRouteBackUseCase(
    private val routeBackDataSource: RouteBackDataSource
) : UseCase<Route, Result<Choice, Route>>() {

    override suspend fun execute(params: Route): Result<Choice, Route> {
        val points = params.geoPoints
        if (points.size < 2) return params.success()
        return when (val way = routeBackDataSource.routeBetween(points.last(), points.first(), params.activityType.routingProfile)) {
            is Either.Right -> {
                val segments = params.segments + Segment(way.b.points, true)
                params.copy(distance = segmentsLength(segments), segments = segments).success()
            }
            is Either.Left -> way.a.failure()
        }
    }
}
