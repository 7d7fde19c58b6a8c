package app.mapstate

import activity.ActivityType
import activity.GeoPoint
import activity.Route
import activity.RouteMarker
import activity.Selection
import activity.Tier
import activity.calculateDistance
import activity.hasAllDistances
import activity.isLoop
import analytics.logEvent
import com.jallalio.justdrawit.R
import config.RemoteFlag
import app.analytics.CloseByUndoEvent
import app.analytics.ViewEndCapMenuPolylineEvent
import activity.Choice
import java.util.Timer
import kotlin.concurrent.schedule
import kotlin.math.roundToInt
import app.map.ShareLinks
import app.units.DistanceFormatter
import app.units.SpeedFormatter
import app.units.TimeEstimateFormatter
import app.usecase.ApplyRouteBackUseCase
import app.usecase.CheckPremiumUseCase
import app.usecase.ElevationRangeCalculator
import app.usecase.ExportGpxUseCase
import usecase.IsAutoSnapEnabled
import app.usecase.IsEntitledUseCase
import app.usecase.IsSnapAvailable
import app.usecase.ParallelUseCase
import app.usecase.ReverseTrackPoints
import app.usecase.RouteProgressUpdater
import app.usecase.RouteSaveCheck
import app.usecase.SaveRouteForSharingUseCase
import usecase.SaveRouteUseCase
import app.usecase.SnapRouteUseCase
import app.usecase.SortTrackPoints

/**
 * Edit-mode map state for one route. Holds the current route and a single-level undo snapshot, and
 * moves to the options, details, draw, split or summary states on request.
 */
class RouteEditPresenter(
    bundle: MapStateBundle,
    var route: Route,
    locate: Boolean = true
) : MapState(bundle) {

    // Route as it was before the last snap or transform, restored by undo.
    var previousRoute: Route? = null

    /**
     * false means toolbar, undo, route info and menu are shown; true hides all four.
     */
    private var modeFlipped = false

    /**
     * With locate false the auto-snap setting is not read and the route is shown as given. If the
     * auto-snap check fails, neither snap nor prepareRoute runs.
     */
    init {
        actions.enableMapGestures()
        actions.showEditMode()
        if (locate) {
            IsAutoSnapEnabled(localDataSource).execute(Unit) { either ->
                when (either) {
                    is Choice.Right -> if (either.value) {
                        snap()
                    } else {
                        prepareRoute(this.route)
                    }
                    is Choice.Left -> Unit
                }
            }
        } else {
            prepareRoute(this.route)
        }
    }

    private fun toggleMode() {
        modeFlipped = !modeFlipped
        if (!modeFlipped) {
            actions.showToolbar()
            actions.showUndoButton()
            actions.showRouteInfo()
            actions.showMenuButton()
        } else {
            actions.hideToolbar()
            actions.hideUndoButton()
            actions.hideRouteInfo()
            actions.hideMenuButton()
        }
    }

    private fun updateLoopIndicator(route: Route) {
        if (route.isLoop()) {
            actions.showLoopIndicator()
        } else {
            actions.hideLoopIndicator()
        }
    }

    /**
     * On a failed check the saved indicator is left as it was.
     */
    private fun observeRouteSave(route: Route) {
        RouteSaveCheck(localDataSource).execute(route) { either ->
            when (either) {
                is Choice.Right -> if (either.value) {
                    actions.showSavedState()
                } else {
                    actions.showUnsavedState()
                }
                is Choice.Left -> Unit
            }
        }
    }

    private fun addRouteMarkers(route: Route) {
        route.markers.forEach { point ->
            actions.addMarker(
                point.geoPoint,
                point.name,
                point.description
            )
        }
    }

    /**
     * delta true only hides loading. Otherwise the map zooms to the route or opens the route list,
     * depending on the zoom setting, and dialogs close. Both paths mark the route saved and set
     * the title.
     */
    private fun updateRouteTitle(delta: Boolean) {
        if (delta) {
            actions.hideLoading()
        } else {
            if (localDataSource.isZoomToRouteEnabled()) {
                actions.zoomToRoute(route)
            } else {
                onRouteListRequested()
            }
            actions.closeDialogs()
        }
        actions.showSavedState()
        actions.setRouteTitle(route.name)
    }

    /**
     * Clears the map and hides the edit controls before handing over to the stats state.
     */
    private fun openRouteSummary(): MapState {
        actions.hideUndoButton()
        actions.hideRouteInfo()
        actions.clearMap()
        actions.closeDialogs()
        return RouteStatsState(bundle)
    }

    /**
     * Routes that already have all distances start at once; otherwise progress is recomputed
     * first. On failure nothing is drawn and the progress overlay stays up.
     */
    private fun prepareRoute(route: Route) {
        if (route.hasAllDistances()) {
            startRoute()
        } else {
            RouteProgressUpdater(localDataSource, deviceProvider).execute(route) {
                when (it) {
                    is Choice.Right -> {
                        // Assign the field before startRoute, because startRoute reads this.route
                        // rather than the parameter.
                        this.route = it.value
                        startRoute()
                    }
                    is Choice.Left -> Unit
                }
            }
        }
    }

    /**
     * Passes secondHint true, so the end cap menu can open automatically only on this path.
     */
    private fun startRoute() {
        bindRoute(route)
        showRouteEndCapIfNeeded(true)
        actions.enableMapGestures()
        actions.hideProgressOverlay()
        renderRoute(route)
    }

    private fun bindRoute(route: Route) {
        displayRoute(route)
        addRouteMarkers(route)
        observeRouteSave(route)
        updateLoopIndicator(route)
        actions.unlockMap()
        actions.showEditMode()
        actions.showUndoButton()
        actions.showRouteInfo()
        actions.showMenuButton()
        actions.showToolbar()
        actions.setOptionsButtonColors(R.color.colorIcons, R.color.colorAccent)
        IsAutoSnapEnabled(localDataSource).execute(Unit) { either ->
            when (either) {
                is Choice.Right -> if (either.value) {
                    actions.showAutoSnapOn()
                } else {
                    actions.showAutoSnapOff()
                }
                is Choice.Left -> Unit
            }
        }
    }

    private fun displayRoute(route: Route) {
        actions.setRouteTitle(route.name)
        actions.setDistanceText(
            DistanceFormatter.format(
                route.distance,
                resourcesProvider,
                deviceProvider,
                localDataSource.distanceUnit()
            )
        )
        actions.setEstimateText(
            TimeEstimateFormatter.format(
                route.distance,
                SpeedFormatter.averageSpeed(
                    localDataSource.activitySpeeds(),
                    route.activityType,
                    localDataSource.speedUnit(),
                    deviceProvider
                ),
                resourcesProvider,
                route.activityType,
                localDataSource.estimateFormat()
            ),
            route.activityType.icon
        )
        updateRoute()
    }

    /**
     * The ETA target is marked shown before the delay, so repeated displayRoute calls schedule it
     * at most once. Each Timer runs its task on its own thread, not on the caller's.
     */
    private fun updateRoute() {
        if (localDataSource.shouldShowEtaTapTarget()) {
            localDataSource.markEtaTapTargetShown()
            Timer().schedule(750L) {
                actions.showEtaTapTarget(resourcesProvider.getString(R.string.tap_target_eta_activity_title))
            }
        }
    }

    /**
     * An empty route returns early, because last() would throw on an empty list. The cap tap
     * target takes priority; the end cap menu opens only when no cap target is due and secondHint
     * is set, which startRoute alone passes.
     */
    private fun showRouteEndCapIfNeeded(secondHint: Boolean = false) {
        if (route.geoPoints.isEmpty()) return
        actions.showRouteEndCap(route.geoPoints.last())
        if (localDataSource.shouldShowCapTapTarget()) {
            // Unlike the ETA target, this hint is not marked shown here, so each call schedules it
            // again while shouldShowCapTapTarget stays true.
            Timer().schedule(750L) {
                actions.showCapTapTarget(
                    resourcesProvider.getString(R.string.tap_target_cap_title),
                    resourcesProvider.getString(R.string.tap_target_cap_info)
                )
            }
        } else if (secondHint && localDataSource.shouldOpenEndCapMenu()) {
            Timer().schedule(1000L) {
                actions.showEndCapMenu()
            }
        }
    }

    /**
     * back true locks the whole map, false only the snap button. The callback unlocks the same
     * one. Snap availability is rechecked whether the snap succeeded or failed.
     */
    private fun snap(back: Boolean = true) {
        actions.showLoading()
        if (back) {
            actions.lockMap()
        } else {
            actions.lockSnapButton()
        }
        actions.closeDialogs()
        ParallelUseCase(
            SnapRouteUseCase(
                localDataSource,
                repository,
                routeBackDataSource,
                tracker
            ), listOf(
                ElevationRangeCalculator(),
                RouteProgressUpdater(localDataSource, deviceProvider)
            )
        ).executeAll(route) { either ->
            checkSnapAvailability()
            if (back) {
                actions.unlockMap()
            } else {
                actions.unlockSnapButton()
            }
            actions.hideLoading()
            when (either) {
                is Choice.Right -> {
                    val snapped = either.value
                    // The snapshot is taken only on success, so a failed snap keeps the earlier
                    // undo target.
                    previousRoute = route.copy()
                    route = snapped
                    applyRoute(route)
                    showRouteEndCapIfNeeded()
                }
                is Choice.Left -> Unit
            }
        }
    }

    /**
     * Auto snap is updated from the premium result only when the user is not entitled to Tier.Snap
     * and the snap selection is SelectionNone. Any failure leaves it unchanged.
     */
    private fun checkSnapAvailability() {
        IsEntitledUseCase(billingClient).execute(Tier.Snap) { product ->
            when (product) {
                is Choice.Right -> if (!product.value) {
                    IsSnapAvailable(
                        localDataSource,
                        billingClient,
                        tracker,
                        remoteConfig
                    ).execute(Unit) { snapAvailable ->
                        when (snapAvailable) {
                            is Choice.Right -> if (snapAvailable.value is Selection.SelectionNone) {
                                CheckPremiumUseCase(localDataSource).execute(Unit) { either ->
                                    when (either) {
                                        is Choice.Right -> updateAutoSnap(either.value)
                                        is Choice.Left -> Unit
                                    }
                                }
                            }
                            is Choice.Left -> Unit
                        }
                    }
                }
                is Choice.Left -> Unit
            }
        }
    }

    override fun onStateRestored(): MapState {
        actions.resetMapPadding()
        actions.showRouteMarkers()
        actions.showMenuButton()
        actions.showToolbar()
        showRouteEndCapIfNeeded()
        actions.showRouteInfo()
        actions.showUndoButton()
        return this
    }

    override fun onShareFileRequested(): MapState {
        actions.showShareProgress()
        // Share progress is hidden on both success and failure.
        ExportGpxUseCase(resourcesProvider.context, tracker).execute(route) { either ->
            when (either) {
                is Choice.Right -> {
                    actions.shareFile(either.value)
                    actions.hideShareProgress()
                }
                is Choice.Left -> {
                    actions.hideShareProgress()
                    actions.showError()
                }
            }
        }
        return this
    }

    override fun onOptionsRequested(): MapState {
        // The colors are swapped relative to bindRoute; bindRoute sets them back.
        actions.setOptionsButtonColors(R.color.colorAccent, R.color.colorIcons)
        actions.hideUndoButton()
        actions.hideRouteInfo()
        actions.hideMenuButton()
        actions.closeDialogs()
        actions.hideMarkers()
        actions.hideEndCap()
        actions.showOptionsPanel()
        IsAutoSnapEnabled(localDataSource).execute(Unit) { either ->
            when (either) {
                is Choice.Right -> if (either.value) {
                    actions.showAutoSnapOn()
                } else {
                    actions.showAutoSnapOff()
                }
                is Choice.Left -> Unit
            }
        }
        return RouteOptionsState(bundle, route)
    }

    override fun onDetailsRequested(): MapState {
        actions.hideMenuButton()
        actions.hideToolbar()
        actions.hideRouteInfo()
        actions.hideUndoButton()
        actions.closeDialogs()
        actions.showDetailsPanel()
        actions.hideScaleBar()
        // The details state receives this presenter itself, not a new one.
        return RouteDetailsState(bundle, this)
    }

    override fun onReverseRequested(): MapState {
        actions.lockMap()
        actions.showLoading()
        ReverseTrackPoints().execute(route) { either ->
            actions.unlockMap()
            actions.hideLoading()
            when (either) {
                is Choice.Right -> {
                    val reversed = either.value
                    // Reverse, sort and route-back each replace the undo snapshot, so undo returns
                    // only to the state before the latest transform.
                    previousRoute = route
                    route = reversed
                    applyRoute(route)
                    actions.showRouteUpdated()
                    actions.zoomToRoute(route)
                }
                is Choice.Left -> Unit
            }
        }
        return this
    }

    override fun onMapMoved(): MapState {
        showRouteEndCapIfNeeded()
        return this
    }

    override fun onMapClicked(): MapState {
        showRouteEndCapIfNeeded()
        return this
    }

    override fun onControlsToggled(): MapState {
        // The controls toggle only while a single route is edited, that is, when bundle.routes is
        // null or empty.
        if (bundle.routes.isNullOrEmpty()) {
            toggleMode()
            showRouteEndCapIfNeeded()
        }
        return this
    }

    override fun onDismissRequested(): MapState {
        actions.closeDialogs()
        return this
    }

    override fun onMarkerClicked(geoPoint: GeoPoint): MapState {
        // Markers are matched by exact GeoPoint equality; a point with no marker is ignored.
        val marker = route.markers.firstOrNull { it.geoPoint == geoPoint } ?: return this
        actions.showMarkerDetails(marker)
        return this
    }

    override fun onExportRequested(): MapState {
        actions.showExportProgress()
        ExportGpxUseCase(resourcesProvider.context, tracker).execute(route) { either ->
            when (either) {
                is Choice.Right -> {
                    actions.exportFile(either.value)
                    actions.hideExportProgress()
                }
                is Choice.Left -> {
                    actions.hideExportProgress()
                    actions.showError()
                }
            }
        }
        return this
    }

    override fun onMarkerDeleted(geoPoint: GeoPoint): MapState {
        // The map marker goes at once. The route's marker list changes only after the save check
        // succeeds, and it is persisted only if the route was already saved.
        val marker = route.markers.firstOrNull { it.geoPoint == geoPoint } ?: return this
        actions.removeMarker(geoPoint)
        RouteSaveCheck(localDataSource, tracker, route.name).execute(route) { either ->
            when (either) {
                is Choice.Right -> {
                    val saved = either.value
                    route = route.copy(markers = route.markers - marker)
                    if (saved) {
                        SaveRouteUseCase(localDataSource).execute(route) { }
                    }
                }
                is Choice.Left -> Unit
            }
        }
        return this
    }

    override fun onSortRequested(): MapState {
        actions.lockMap()
        actions.showLoading()
        SortTrackPoints().execute(route) { either ->
            actions.unlockMap()
            actions.hideLoading()
            when (either) {
                is Choice.Right -> {
                    val sorted = either.value
                    previousRoute = route
                    route = sorted
                    applyRoute(route)
                    actions.showRouteUpdated()
                    actions.zoomToRoute(route)
                }
                is Choice.Left -> Unit
            }
        }
        return this
    }

    override fun onRouteBackRequested(): MapState {
        actions.lockMap()
        actions.showLoading()
        ApplyRouteBackUseCase(routeBackDataSource).execute(route) { either ->
            actions.unlockMap()
            actions.hideLoading()
            when (either) {
                is Choice.Right -> {
                    val withRouteBack = either.value
                    previousRoute = route
                    route = withRouteBack
                    applyRoute(route)
                    actions.showRouteUpdated()
                    actions.zoomToRoute(route)
                }
                is Choice.Left -> Unit
            }
        }
        return this
    }

    override fun onRouteListRequested(): MapState {
        actions.showRouteList(route.id)
        actions.hideLoading()
        showRouteEndCapIfNeeded()
        return this
    }

    /**
     * Switches only when a route list exists and a different id is picked. Picking the current
     * route, or having no list, opens the end cap menu instead.
     */
    override fun onRouteSelected(routeId: Long): MapState {
        if (!bundle.routes.isNullOrEmpty() && routeId != route.id) {
            val routes = bundle.routes ?: return this
            val selected = routes.firstOrNull { it.id == routeId } ?: return this
            actions.clearMap()
            actions.closeDialogs()
            // The current route's id must be in routes. Otherwise indexOfFirst returns -1 and the
            // assignment below throws IndexOutOfBoundsException.
            val updatedRoutes = routes.toMutableList()
            // Keeps the edited version of the current route in the list
            updatedRoutes[routes.indexOfFirst { it.id == route.id }] = route
            bundle.routes = updatedRoutes.toList()
            updateRoutes(selected, updatedRoutes)
            return openRoute(selected)
        }
        tracker.logEvent(ViewEndCapMenuPolylineEvent)
        actions.showEndCapMenu()
        return this
    }

    override fun onMarkerEdited(geoPoint: GeoPoint, name: String, desc: String): MapState {
        actions.addMarker(geoPoint, name, desc)
        RouteSaveCheck(localDataSource, tracker, route.name).execute(route) { either ->
            when (either) {
                is Choice.Right -> {
                    val saved = either.value
                    // Any marker at the same point is removed first, so the route keeps at most
                    // one marker per point.
                    val existing = route.markers.firstOrNull { it.geoPoint == geoPoint }
                    if (existing != null) {
                        route = route.copy(markers = route.markers - existing)
                    }
                    route = route.copy(markers = route.markers + RouteMarker(geoPoint, name, desc))
                    if (saved) {
                        SaveRouteUseCase(localDataSource).execute(route) { }
                    }
                }
                is Choice.Left -> Unit
            }
        }
        return this
    }

    override fun onRouteRenamed(routeName: String): MapState {
        actions.showLoading()
        actions.closeRenameDialog()
        RouteSaveCheck(localDataSource, tracker, routeName).execute(route) { either ->
            when (either) {
                is Choice.Right -> {
                    val saved = either.value
                    // Rename always saves and stamps updatedAt, even for routes not saved yet. The
                    // saved flag only picks how the title is updated.
                    route = route.copy(name = routeName, updatedAt = System.currentTimeMillis())
                    SaveRouteUseCase(localDataSource).execute(route) { }
                    updateRouteTitle(saved)
                }
                is Choice.Left -> Unit
            }
        }
        return this
    }

    override fun onRenameRequested(): MapState {
        actions.showRenameDialog(route.name)
        return this
    }

    override fun onShareRequested(): MapState {
        SaveRouteForSharingUseCase(billingClient, repository).execute(route) {
            // The second value is distance * 0.135 rounded to the nearest integer; a distance of
            // 10000 gives 1350.
            when (it) {
                is Choice.Right -> actions.showShareDialog(
                    ShareLinks(resourcesProvider, deviceProvider).createMessage(route, it.value),
                    (route.distance * 0.135F).roundToInt()
                )
                is Choice.Left -> Unit
            }
        }
        return this
    }

    override fun onShareLinkRequested(): MapState {
        SaveRouteForSharingUseCase(billingClient, repository).execute(route) {
            when (it) {
                is Choice.Right -> actions.shareText(
                    ShareLinks(resourcesProvider, deviceProvider).createMessage(route, it.value)
                )
                is Choice.Left -> Unit
            }
        }
        return this
    }

    /**
     * Undo has one level. A stored snapshot is restored and cleared, so the next undo drops the
     * last segment instead. On an empty segment list dropLast gives an empty list and a distance
     * recomputed from no segments.
     */
    override fun onUndoRequested(): MapState {
        // Restores the route saved before the last snap or transform, otherwise drops the last segment
        previousRoute?.let {
            route = it.copy()
            previousRoute = null
        } ?: run {
            val segments = route.segments.dropLast(1)
            route = route.copy(distance = segments.calculateDistance(), segments = segments)
        }
        actions.drawRoutePath(route.geoPoints)
        // A closeOnUndo route leaves edit mode for the summary. The paywall check runs afterwards
        // and shows only when the user lacks Premium and the undo paywall flag is on.
        if (route.closeOnUndo) {
            tracker.logEvent(CloseByUndoEvent)
            IsEntitledUseCase(billingClient).execute(Tier.Premium) { either ->
                when (either) {
                    is Choice.Right -> if (!either.value && remoteConfig.isEnabled(RemoteFlag.UNDO_PAYWALL)) {
                        actions.showPaywall()
                    }
                    is Choice.Left -> Unit
                }
            }
            return openRouteSummary()
        }
        displayRoute(route)
        observeRouteSave(route)
        // The scale bar takes the distance divided by distanceScale.
        actions.updateScaleBar(route.distance / distanceScale)
        showRouteEndCapIfNeeded()
        return this
    }

    override fun currentRoute(): Route = route

    /**
     * Draws and binds the given route at once, then recomputes progress and elevation and calls
     * startRoute, so binding and rendering run a second time with the updated route. If either
     * step fails, the first drawing stays.
     */
    fun applyRoute(route: Route): MapState {
        actions.clearMap()
        actions.drawRoute(
            route,
            localDataSource.routeLineColor(),
            localDataSource.routeLineWidth(),
            localDataSource.routeLineStyle()
        )
        bindRoute(route)
        renderRoute(route)
        RouteProgressUpdater(localDataSource, deviceProvider).execute(route) { either ->
            when (either) {
                is Choice.Right -> {
                    val updated = either.value
                    this.route = updated
                    // Only success or failure of this step matters here; this.route is set to the
                    // progress result, not to this step's value.
                    ElevationRangeCalculator().execute(route) {
                        when (it) {
                            is Choice.Right -> {
                                this.route = updated
                                startRoute()
                            }
                            is Choice.Left -> Unit
                        }
                    }
                }
                is Choice.Left -> Unit
            }
        }
        return this
    }

    override fun onActivityTypeSelected(activityType: ActivityType): MapState {
        RouteSaveCheck(localDataSource, tracker, route.name).execute(route) { either ->
            when (either) {
                is Choice.Right -> {
                    val saved = either.value
                    route = route.copy(activityType = activityType)
                    displayRoute(route)
                    if (saved) {
                        SaveRouteUseCase(localDataSource).execute(route) { }
                    }
                }
                is Choice.Left -> Unit
            }
        }
        return this
    }

    override fun onAddMarkerRequested(geoPoint: GeoPoint): MapState {
        actions.showAddMarkerDialog(geoPoint)
        return this
    }

    override fun onPointsInfoRequested(): MapState {
        // Same figure as the share dialog: round(distance * 0.135), so 10000 gives 1350.
        actions.showPointsInfo((route.distance * 0.135F).roundToInt())
        return this
    }

    override fun onSummaryRequested(): MapState = openRouteSummary()

    override fun onActivityTypeRequested(): MapState {
        actions.showActivityTypePicker(route.activityType)
        return this
    }

    override fun onMarkerAdded(geoPoint: GeoPoint, name: String, desc: String): MapState {
        // Removing the map marker first avoids a duplicate pin when a marker at this point is
        // replaced.
        actions.removeMarker(geoPoint)
        actions.addMarker(geoPoint, name, desc)
        RouteSaveCheck(localDataSource, tracker, route.name).execute(route) { either ->
            when (either) {
                is Choice.Right -> {
                    val saved = either.value
                    val existing = route.markers.firstOrNull { it.geoPoint == geoPoint }
                    if (existing != null) {
                        route = route.copy(markers = route.markers - existing)
                    }
                    route = route.copy(markers = route.markers + RouteMarker(geoPoint, name, desc))
                    if (saved) {
                        SaveRouteUseCase(localDataSource).execute(route) { }
                    }
                }
                is Choice.Left -> Unit
            }
        }
        return this
    }

    override fun onEditRequested(): MapState = RouteDrawState(bundle, route)

    override fun onSplitRequested(position: Float): MapState {
        actions.hideUndoButton()
        actions.hideRouteInfo()
        actions.hideMenuButton()
        actions.closeDialogs()
        actions.hideMarkers()
        actions.hideEndCap()
        actions.hideToolbar()
        return RouteSplitState(bundle, position, route)
    }
}
