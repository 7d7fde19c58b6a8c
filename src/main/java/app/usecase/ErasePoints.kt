/*
 * Removes from a route every point that lies within a zoom-dependent tolerance of any point to
 * erase, drops segments left empty and recomputes the distance from what remains.
 */
package app.usecase

import activity.Choice
import activity.GeoPoint
import activity.Route
import activity.distanceBetween
import activity.segmentsLength
import result.Result
import result.success
import usecase.UseCase

class ErasePoints() : UseCase<ErasePoints.ErasePointsInput, Result<Choice, Route>>() {

    data class ErasePointsInput(
        val route: Route,
        val pointsToErase: List<GeoPoint>,
        val zoom: Float,
    )

    override suspend fun execute(input: ErasePointsInput): Result<Choice, Route> {
        val route = input.route
        val pointsToErase = input.pointsToErase
        /**
         * With nothing to erase, the route is returned unchanged, distance included.
         */
        if (pointsToErase.isEmpty()) return route.success()

        val eraseTolerance = pointToleranceForZoom(input.zoom)

        val remainingSegments = route.segments.map { segment ->
            val remainingPoints = segment.geoPoints.filter { point ->
                pointsToErase.none { pointToErase ->
                    distanceBetween(point, pointToErase) < eraseTolerance
                }
            }
            // Segments emptied by erasing are dropped by the filter below, so the result can have
            // fewer segments or none.
            segment.copy(geoPoints = remainingPoints)
        }.filter { it.geoPoints.isNotEmpty() }

        return route.copy(
            distance = segmentsLength(remainingSegments),
            segments = remainingSegments,
        ).success()
    }

    private fun pointToleranceForZoom(zoom: Float): Int {
        // Tolerance shrinks as zoom grows: zoom 18 gives 1/18*100 = 5.55, truncated to 5, while
        // zoom 10 gives 2/10*1000 = 200.
        return if (zoom > 16) {
            (1 / zoom * 100).toInt()
        } else {
            (2 / zoom * 1000).toInt()
        }
    }
}
