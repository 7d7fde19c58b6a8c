/*
 * Reverses a route's direction without changing anything else, distance included.
 */
package app.usecase

import activity.Route
import result.Result
import result.success
import usecase.UseCase

class ReverseTrackPoints : UseCase<Route, Result<Unit, Route>>() {
    override suspend fun execute(input: Route): Result<Unit, Route> {
        // Both point order and segment order flip, so [A1,A2],[B1] becomes [B1],[A2,A1].
        val segments = input.segments.map { segment ->
            val points = segment.geoPoints.reversed()
            segment.copy(geoPoints = points)
        }.reversed()
        return input.copy(segments = segments).success()
    }
}
