package app.map

import activity.Route

/**
 * The host of the map and settings screens: opens the upgrade screen (directly or after the info
 * dialog), the GPX picker and the drawer, and shows the routes picked.
 */
interface RouteListener {
    fun upgrade()

    fun onRouteSelected(route: Route)

    fun onRoutesChanged(routes: List<Route>)

    fun onImportGpx()

    fun openDrawer()

    fun onReset()

    fun requestUpgrade()
}
