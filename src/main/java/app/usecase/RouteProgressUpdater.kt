/*
 * Gives each route point a cumulative distance and an estimated time derived from an activity
 * pace. It then hands the updated points back out to the route's segments in order. Pace comes
 * from SpeedFormatter, using the route's activity and the stored activity type.
 */
package app.usecase

import activity.Choice
import activity.GeoPoint
import activity.Route
import activity.Segment
import activity.distanceBetween
import app.data.AppSettings
import app.data.DistanceUnitResolver
import app.units.SpeedFormatter
import result.Result
import result.success
import usecase.UseCase
import kotlin.math.roundToInt

class RouteProgressUpdater(
  private val localDataSource: AppSettings,
  private val deviceProvider: DistanceUnitResolver
) : UseCase<Route, Result<Choice, Route>>() {

  override suspend fun execute(item: Route): Result<Choice, Route> {

    val activity = item.activityType

    val pace = SpeedFormatter.getPaceValue(
      speed = activity.getSpeed(),
      activeActivityType = activity,
      reqActivityType = localDataSource.activityType,
      deviceProvider = deviceProvider
    )

    var distance = 0
    val points = ArrayList<GeoPoint>()
    item.geoPoints.forEach { geo ->
      distance += points.lastOrNull()?.let { last -> distanceBetween(last, geo) } ?: 0
      geo.copy(
        distance = distance,
        time = item.created + ((distance / pace) * 1000).roundToInt()
      ).also {
        points.add(it)
      }
    }

    var index = 0
    val segments = ArrayList<Segment>()
    item.segments.forEach { segment ->
      points.slice(index until index + segment.geoPoints.size).also {
        segments.add(segment.copy(geoPoints = it))
        index += segment.geoPoints.size
      }
    }

    // Only the segments receive the updated points; the route's own geoPoints stay unchanged.
    return success(item.copy(distance = distance, segments = segments))
  }
}
