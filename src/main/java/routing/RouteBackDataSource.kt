package routing

import activity.Choice
import activity.GeoPoint
import app.gpx.PointsHolder
import arrow.core.Either
import com.jallalio.justdrawit.data.repository.entity.SnapRequestEntity

/**
 * Routes from one point to another by snapping the two-point path through the same router.
 */
class RouteBackDataSource(private val dataSource: RouteDataSource) {
    fun routeBetween(start: GeoPoint, end: GeoPoint, profile: String): Either<Choice, PointsHolder> =
        dataSource.snap(SnapRequestEntity(listOf(start, end), profile))
}
