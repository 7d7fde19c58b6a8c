package app.usecase

import activity.Choice
import activity.GeoPoint
import activity.Perimeter
import activity.offsetLongitude
import app.data.DistanceUnitResolver
import app.units.DistanceFormatter
import result.Result
import result.success
import usecase.UseCase

/**
 * Distance rings around a location: one ring per display unit (km, mi or nmi) out to RING_COUNT
 * units, each labelled with its distance at the point due east of the centre.
 */
class DistanceRingsUseCase(
    private val location: GeoPoint,
    private val deviceProvider: DistanceUnitResolver
) : UseCase<Unit, Result<Choice, List<Perimeter>>>() {

    override suspend fun execute(params: Unit): Result<Choice, List<Perimeter>> {
        val unitMeters = DistanceFormatter.getUnitMeters(deviceProvider)
        return (1..RING_COUNT).map { units ->
            val meters = units * unitMeters
            Perimeter(
                centerPoint = location,
                radiusPoint = offsetLongitude(location, meters),
                radiusInMeters = meters.toDouble(),
                label = DistanceFormatter.formatDistance(meters, deviceProvider, false)
            )
        }.success()
    }

    companion object {
        const val RING_COUNT = 5
    }
}
