package routing

import activity.Choice
import app.gpx.PointsHolder
import arrow.core.Either
import com.jallalio.justdrawit.data.repository.entity.SnapRequestEntity

/**
 * A router that also snaps a chunk of points to the road network.
 */
interface RouteDataSource : Router {
    fun snap(request: SnapRequestEntity): Either<Choice, PointsHolder>
}
