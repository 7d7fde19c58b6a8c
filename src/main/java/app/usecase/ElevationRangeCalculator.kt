/*
 * Derives gain, loss, maximum and minimum elevation from a route's points and returns a copy
 * carrying them as ElevationInfo. If not every point has elevation, or no elevation was read, the
 * route is returned unchanged.
 */
package app.usecase

import activity.Choice
import activity.ElevationInfo
import activity.Route
import activity.hasAllElevations
import result.Result
import result.success
import usecase.UseCase

class ElevationRangeCalculator : UseCase<Route, Result<Choice, Route>>() {

  override suspend fun execute(item: Route): Result<Choice, Route> {

    // Elevation is computed only when every point has an elevation; otherwise the route is
    // returned unchanged.
    if (hasAllElevations(item)) {

      var previous: Double? = null
      var highestAltitude = -Double.MAX_VALUE
      var lowestAltitude = Double.MAX_VALUE
      var altitudeGain = .0
      var altitudeLoss = .0

      item.geoPoints.forEach { point ->
        val alt = previous ?: point.elevation ?: return@forEach
        point.elevation?.let {
          when {
            alt < it -> altitudeGain += it - alt
            alt > it -> altitudeLoss += alt - it
          }
          previous = it
          if (it > highestAltitude) highestAltitude = it
          if (it < lowestAltitude) lowestAltitude = it
        }
      }
      // This is true once any point was read, because its value replaces the extreme sentinels. An
      // empty point list falls through to the unchanged route.
      if (altitudeGain != 0.0 || altitudeLoss != 0.0 || highestAltitude != -Double.MAX_VALUE || lowestAltitude != Double.MAX_VALUE) {
        return success(
          item.copy(
            elevationInfo = ElevationInfo(
              gain = altitudeGain,
              loss = altitudeLoss,
              maximum = highestAltitude,
              minimum = lowestAltitude
            )
          )
        )
      }
    }

    return success(item)
  }
}
