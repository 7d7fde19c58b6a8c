package app.map

import activity.Route

/**
 * Notified of route selection and route list changes, and asked for the upgrade screens, a GPX
 * import, the drawer and a reset.
 */
interface RouteListener {
    fun upgrade()

    fun requestUpgrade()

    fun onRouteSelected(route: Route)

    fun onRoutesChanged(routes: List<Route>)

    fun onImportGpx()

    fun openDrawer()

    fun onReset()
}
