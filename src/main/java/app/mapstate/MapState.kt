/*
 * Base map state: each handler returns the state that should handle the next event, and this class
 * returns itself for all of them, so a subclass overrides only the events it reacts to. Every
 * state gets its collaborators from one shared MapStateBundle, copied into the fields below for
 * short access. It also provides drawing helpers that subclasses reuse: rendering a route, drawing
 * alternate routes, adding distance markers and showing the auto-snap state. Loading a route fits
 * the camera and moves on to a RouteEditState.
 */
package app.mapstate

import activity.ActivityType
import activity.GeoPoint
import activity.Route
import android.os.Bundle
import app.analytics.RouteAutoSnapEvent
import app.map.TouchEvent
import app.units.DistanceFormatter
import app.usecase.KilometerMarkersUseCase
import app.usecase.ToggleOption
import result.Result
import com.jallalio.justdrawit.R
import java.util.Timer
import java.util.TimerTask

open class MapState(val bundle: MapStateBundle) {

    val actions = bundle.actions
    val resourcesProvider = bundle.resourcesProvider
    val deviceProvider = bundle.deviceProvider
    val localDataSource = bundle.localDataSource
    val repository = bundle.repository
    val tracker = bundle.tracker
    val remoteConfig = bundle.remoteConfig
    val routeBackDataSource = bundle.routeBackDataSource
    val billingClient = bundle.billingClient

    /**
     * Read through DistanceFormatter on every access, so a change of distance unit on the device
     * is picked up by the next marker load.
     */
    val unitMeters: Int
        get() = DistanceFormatter.getUnitMeters(deviceProvider)

    // Shows the FAB tap target after a short delay
    private fun scheduleTapTarget() {
        // The hint is posted from the Timer's own thread 50 ms later, not from the calling thread.
        if (localDataSource.shouldShowTapTarget()) {
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    actions.showDrawFabHint(resourcesProvider.getString(R.string.tap_target_fab_title),
                            resourcesProvider.getString(R.string.tap_target_fab_info))
                }
            }, 50L)
        }
    }

    open fun enterFullScreen(): MapState {
        actions.showProgress()
        return this
    }

    /**
     * The list must not be empty, since first() throws on an empty list. It is stored in the
     * bundle so later states see the same routes; the first one becomes the edited route and the
     * others are drawn as alternates.
     */
    open fun setProvidedRoutes(providedRoutes: List<Route>): MapState {
        bundle.routes = providedRoutes
        val state = loadRoute(providedRoutes.first())
        showAlternateRoutes(providedRoutes.first(), providedRoutes)
        return state
    }

    /**
     * With no route, progress is hidden and the tap target is offered, and the state stays as it
     * is.
     */
    open fun showRouteOrDefault(route: Route?): MapState {
        route?.let {
            return loadRoute(route)
        }

        actions.hideProgress()
        scheduleTapTarget()
        return this
    }

    fun loadKmMarkers(route: Route) {
        // Markers are added only when distance markers are on; a failed or null result adds
        // nothing.
        if (localDataSource.isDistanceMarkers) {
            KilometerMarkersUseCase(unitMeters).execute(route) { result ->
                when (result) {
                    is Result.Success -> {
                        result.value?.forEach { (distance, point) ->
                            actions.addKmMarker(distance, point)
                        }
                    }
                    is Result.Failure -> {
                    }
                }.exhaustive
            }
        }
    }

    open fun onResume(): MapState = this
    open fun onBackPressed(): MapState = this
    fun onLocationChanged(location: GeoPoint): MapState = this
    open fun onStop(): MapState = this
    open fun onConfirm(): MapState = this
    open fun startDrawing(): MapState = this
    open fun loopRoute(): MapState = this
    open fun onCameraIdle(): MapState = this
    open fun toggleControls(): MapState = this
    open fun onMapLoaded(): MapState = this
    open fun onMapIdle(): MapState = this
    open fun selectMarker(geoPoint: GeoPoint) = this
    open fun onMapEvent(mapEvent: TouchEvent, position: GeoPoint): MapState = this
    open fun onCenterChanged(): MapState = this
    open fun reverseRoute(): MapState = this
    open fun addRouteBack(): MapState = this
    open fun onRouteFitted(): MapState = this
    open fun onRouteSelected(routeId: Long): MapState = this
    open fun saveMarker(geoPoint: GeoPoint, name: String, desc: String) = this
    open fun onRouteNamed(routeName: String): MapState = this
    open fun saveRoute(): MapState = this
    open fun shareCo2(): MapState = this
    open fun onReset(): MapState = this
    open fun undo(): MapState = this
    open fun currentRoute(): Route? = null
    open fun onActivityChanged(activityType: ActivityType): MapState = this
    open fun addWaypoint(geoPoint: GeoPoint): MapState = this
    open fun onPointRemoved(geoPoint: GeoPoint): MapState = this
    open fun showCo2Info(): MapState = this
    open fun selectChartPoint(geoPoint: GeoPoint): MapState = this
    open fun closeRoute(): MapState = this
    open fun showActivityTypes(): MapState = this
    open fun deleteMarker(geoPoint: GeoPoint) = this
    open fun showElevationProfile(): MapState = this
    open fun startErasing(zoom: Float): MapState = this
    open fun onAddLocation(geoPoint: GeoPoint, name: String, desc: String): MapState = this
    open fun onExportGpx(): MapState = this
    open fun onShare(): MapState = this
    open fun onExitFullScreen(): MapState = this
    open fun resetZoom(): MapState = this

    protected fun updateAutoSnap(enabled: Boolean) {
        if (enabled) {
            actions.showAutoSnapOn()
            if (localDataSource.shouldShowAutoSnapInfo()) {
                actions.showSnapTooltip(resourcesProvider.getString(R.string.auto_snap_fab_info_enabled))
            }
        } else {
            actions.showAutoSnapOff()
            if (localDataSource.shouldShowAutoSnapInfo()) {
                actions.showSnapTooltip(resourcesProvider.getString(R.string.auto_snap_fab_info_disabled))
            }
        }
    }

    /**
     * Alternates are matched by id, so the selected route is skipped even when it is a different
     * object. The index counts the selected route too, so colours follow list position: with
     * routeColor c, index 0 gives c*56 and index 2 gives c*168.
     */
    protected fun showAlternateRoutes(selectedRoute: Route, multipleRoutes: List<Route>) {
        multipleRoutes.forEachIndexed { index, route ->
            if (selectedRoute.id != route.id) {
                actions.drawAlternateRoute(route, localDataSource.routeWidth,
                        localDataSource.routeColor * (index + 1) * 56, localDataSource.routePattern)
                loadKmMarkers(route)
            }
        }
    }

    /**
     * Flags the route and hands over to a RouteEditState for it, which renders it.
     */
    protected fun loadRoute(route: Route, checkAutoSnap: Boolean = false): MapState {
        actions.fitRoute(route, true)
        return RouteEditState(bundle, route, checkAutoSnap)
    }

    /**
     * Draws the route with the current width, colour and pattern, then adds its km markers in
     * place of those shown.
     */
    protected fun renderRoute(route: Route) {
        // Clears every marker currently shown, including those drawn by showAlternateRoutes.
        actions.removeKmMarkersAbove(0)
        actions.drawRoute(route, localDataSource.routeWidth,
                localDataSource.routeColor, localDataSource.routePattern)
        loadKmMarkers(route)
    }

    open fun toggleAutoSnap(enabled: Boolean): MapState {
        // The state shown and logged is whatever ToggleOption reports in its result; on failure
        // nothing is shown or logged.
        ToggleOption(localDataSource).execute(Unit) {
            when(it) {
                is Result.Success -> {
                    val isAutoSnapped = it.value
                    tracker.logEvent(RouteAutoSnapEvent, Bundle().apply {
                        putBoolean("auto", isAutoSnapped)
                    })

                    updateAutoSnap(isAutoSnapped)
                }
                is Result.Failure -> {
                }
            }.exhaustive
        }
        // Returns itself whatever the toggle outcome, so the current state carries on.
        return this
    }

    companion object
}
