/*
 * Runs the erase-points use case once, on construction. Edit buttons are enabled and progress is
 * shown before the call. On success, the route held before erasing is kept in previousRoute and
 * the erased route is applied.
 */
package app.mapstate

import activity.GeoPoint
import activity.Route
import app.usecase.ErasePoints
import result.Result

internal class ErasePointsState(
        bundle: MapStateBundle,
        route: Route,
        pointsToErase: List<GeoPoint>,
        zoom: Float
) : RouteEditState(bundle, route, false) {

    init {
        actions.enableEditButtons()
        actions.showProgress()

        // Both actions fire on every result, but the route changes only on success.
        ErasePoints()(ErasePoints.ErasePointsInput(route, pointsToErase, zoom)) {
            actions.hideDistanceBubble()
            actions.hideProgress()

            if (it is Result.Success) {
                val erasedRoute = it.value
                previousRoute = currentRoute()
                this.route = erasedRoute
                applyRoute(erasedRoute)
            }
        }
    }
}
