/*
 * Tells whether a route is saved and unchanged. An unsaved route yields false and, when a tracker
 * is given, logs the route's distance and point count. A saved route yields true only if it equals
 * the stored copy.
 */
package app.usecase

import android.os.Bundle
import activity.Route
import analytics.AnalyticsTracker
import app.analytics.SaveRouteEvent
import app.data.AppSettings
import result.Result
import result.success
import usecase.UseCase

class RouteSaveCheck(
  private val localDataSource: AppSettings,
  private val tracker: AnalyticsTracker? = null,
  private val routeName: String = ""
) : UseCase<Route, Result<Unit, Boolean>>() {

  override suspend fun execute(item: Route): Result<Unit, Boolean> =
    if (!localDataSource.isRouteSaved(item)) {
      tracker?.let {
        val bundle = Bundle()
        bundle.putInt("distance", item.distance)
        bundle.putInt("points", item.geoPoints.size)
        it.logEvent(SaveRouteEvent, bundle)
      }
      success(false)
    } else {
      success(item == localDataSource.getRoute(item.id))
    }
}
