package app.mapstate

import activity.GeoPoint
import activity.Route
import app.usecase.ErasePoints

internal class ErasePointsState(
        bundle: MapStateBundle,
        route: Route,
        pointsToErase: List<GeoPoint>,
        borderWidth: Float
) : RouteEditPresenter(bundle, route, false) {

    init {
        actions.onDismissed()
        actions.onConfirmRequested()

        // Both actions fire on every result, but the route changes only on c_2.
        ErasePoints()(ErasePoints.ErasePointsInput(route, pointsToErase, borderWidth)) {
            actions.onDeleteRequested()
            actions.onMapTypeRequested()

            if (it is o1.a_2.c_2) {
                val erasedRoute = it.c()
                // The pending route is set from currentRoute before the erased route is applied.
                setPendingRoute(currentRoute)
                setRoute(erasedRoute)
                updateRoute(erasedRoute)
            }
        }
    }
}
