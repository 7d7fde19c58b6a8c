package app.map

import activity.Route

/**
 * Notified of route selection, route list changes and lifecycle-style events.
 */
interface RouteListener {
    fun onStart()

    fun onStop()

    fun onRouteSelected(route: Route)

    fun onRoutesChanged(routes: List<Route>)

    fun onResume()

    fun onPause()

    fun onReset()
}
