package app.usecase

import activity.Choice
import activity.GeoPoint
import activity.Route
import activity.distanceBetween
import result.Result
import result.success
import usecase.UseCase

/**
 * Distance markers along a route: for each whole display unit (unitMeters, e.g. 1000 for km) the
 * route covers, the unit count and the first point at or past that distance.
 */
class KilometerMarkersUseCase(
    private val unitMeters: Int
) : UseCase<Route, Result<Choice, List<Pair<Int, GeoPoint>>>>() {

    override suspend fun execute(params: Route): Result<Choice, List<Pair<Int, GeoPoint>>> {
        val markers = mutableListOf<Pair<Int, GeoPoint>>()
        var distance = 0
        var previous: GeoPoint? = null
        params.geoPoints.forEach { point ->
            distance += previous?.let { distanceBetween(it, point) } ?: 0
            previous = point
            while (distance >= (markers.size + 1) * unitMeters) {
                markers += (markers.size + 1) to point
            }
        }
        return markers.success()
    }
}
