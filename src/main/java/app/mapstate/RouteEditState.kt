/*
 * Keeps one route open for editing on the map. Async use cases (snap, reverse, loop, route back,
 * GPX export, save checks) report back through callbacks. A route change replaces `route`, and
 * applyRoute then clears, redraws and rebinds the map, ending in startRoute. Snap, reverse, loop
 * and route back first store the old route in previousRoute, which undo restores once. Marker,
 * name and activity edits first ask RouteSaveCheck whether the route is saved and persist the
 * change only when it is, except rename, which always saves. Each handler returns either this
 * state or the next MapState to move to.
 */
package app.mapstate

import activity.ActivityType
import activity.GeoPoint
import activity.Route
import activity.RouteMarker
import activity.Selection
import activity.Tier
import activity.segmentsLength
import activity.hasAllElevations
import activity.isLoop
import com.jallalio.justdrawit.R
import config.RemoteFlag
import app.analytics.CloseByUndoEvent
import app.analytics.ViewEndCapMenuPolylineEvent
import arrow.core.Either
import result.Result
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
 * moves to the drawing, erasing, summary or ready states on request.
 */
open class RouteEditState(
    bundle: MapStateBundle,
    var route: Route,
    checkAutoSnap: Boolean = true
) : MapState(bundle) {

    // Route as it was before the last snap or transform, restored by undo.
    var previousRoute: Route? = null

    /**
     * True while the edit controls are hidden. toggleMode flips it, and the full-screen handlers
     * check it first, so the flag and the visible controls stay in step.
     */
    private var controlsHidden = false

    /**
     * With checkAutoSnap false the auto-snap setting is not read and the route is shown as given.
     * If the auto-snap check fails, neither snap nor prepareRoute runs.
     */
    init {
        // The edit buttons and draw fab are shown before the async premium check runs, so the
        // controls are up while it is pending.
        actions.enableEditButtons()
        actions.showDrawFab()
        if (checkAutoSnap) {
            // The Right value chooses the path: true snaps the route, and snap ends in applyRoute
            // or prepareRoute; false draws the route as given.
            CheckPremiumUseCase(localDataSource).execute(Unit) { either ->
                when (either) {
                    is Either.Right -> if (either.b) {
                        snap()
                    } else {
                        prepareRoute(this.route)
                    }
                    is Either.Left -> Unit
                }
            }
        } else {
            prepareRoute(this.route)
        }
    }

    private fun toggleMode() {
        // The flag is flipped before the branch, so the branch reads the new state: false after
        // the flip means the controls become visible.
        controlsHidden = !controlsHidden
        if (!controlsHidden) {
            actions.openFabMenu()
            actions.showUndoButton()
            actions.showRouteSheet()
            actions.showMapControls()
        } else {
            actions.closeFabMenu()
            actions.hideUndoButton()
            actions.hideRouteSheet()
            actions.hideMapControls()
        }
    }

    /**
     * Called from bindRoute and undo, so the loop indicator follows every route replacement.
     */
    private fun updateLoopIndicator(route: Route) {
        if (route.isLoop()) {
            actions.showLoopIndicator()
        } else {
            actions.hideLoopIndicator()
        }
    }

    /**
     * A true result marks the route saved and false resets the save button. A failed check leaves
     * the button as it is.
     */
    private fun observeRouteSave(route: Route) {
        RouteSaveCheck(localDataSource).execute(route) { either ->
            when (either) {
                is Result.Success -> if (either.value) {
                    actions.showRouteSaved()
                } else {
                    actions.resetSaveButton()
                }
                is Result.Failure -> Unit
            }
        }
    }

    private fun addRouteMarkers(route: Route) {
        route.markers.forEach { point ->
            // A redraw puts each marker back in place of the one shown, as saveMarker does.
            actions.removeMarker(point.geoPoint)
            actions.addRouteMarker(
                point.geoPoint,
                point.name,
                point.description
            )
        }
    }

    /**
     * delta true only hides loading. Otherwise the map zooms to the route or saves the map
     * snapshot, depending on the zoom setting, and dialogs close. Both paths mark the route saved
     * and set the title.
     */
    private fun updateRouteTitle(delta: Boolean) {
        if (delta) {
            actions.hideProgress()
        } else {
            if (localDataSource.isCenterRouteOnSave) {
                actions.fitRoute(route, true)
            } else {
                saveMapSnapshot()
            }
            actions.dismissEndCapMenu()
        }
        actions.showRouteSaved()
        actions.showRouteName(route.name)
    }

    /**
     * Clears the edit UI and hands the current route to RouteStatsState. undo and
     * showElevationProfile return this value as the next state.
     */
    private fun openRouteSummary(): MapState {
        actions.hideUndoButton()
        actions.hideRouteSheet()
        actions.clearRoutes()
        actions.dismissEndCapMenu()
        return RouteStatsState(bundle, route)
    }

    /**
     * Routes whose points all have an elevation start at once; otherwise progress is recomputed
     * first. On failure nothing is drawn and the progress overlay stays up.
     */
    private fun prepareRoute(route: Route) {
        if (hasAllElevations(route)) {
            startRoute()
        } else {
            RouteProgressUpdater(localDataSource, deviceProvider).execute(route) {
                when (it) {
                    is Result.Success -> {
                        // The updated route is stored before startRoute, because startRoute reads
                        // the field, not this method's parameter.
                        this.route = it.value
                        startRoute()
                    }
                    is Result.Failure -> Unit
                }
            }
        }
    }

    /**
     * Works on the `route` field. It passes secondHint true, so the end-cap menu may open after
     * drawing when no tap-target hint is due.
     */
    private fun startRoute() {
        bindRoute(route)
        showRouteEndCapIfNeeded(true)
        actions.enableEditButtons()
        actions.hideProgress()
        renderRoute(route)
    }

    /**
     * Refreshes the route-bound views (name, distance, ETA, markers, save and loop state), then
     * forces the edit controls visible and the fab menu open without touching controlsHidden. It
     * is reached from both startRoute and applyRoute, so one route change can bind twice.
     */
    private fun bindRoute(route: Route) {
        displayRoute(route)
        addRouteMarkers(route)
        observeRouteSave(route)
        updateLoopIndicator(route)
        actions.enableEditButtons()
        actions.showDrawFab()
        actions.showUndoButton()
        actions.showRouteSheet()
        actions.showMapControls()
        actions.openFabMenu()
        actions.tintDrawFab(R.color.colorIcons, R.color.colorAccent)
        // The auto-snap indicator follows the same premium check that init uses to decide whether
        // to snap. A failed check leaves the indicator as it was.
        CheckPremiumUseCase(localDataSource).execute(Unit) { either ->
            when (either) {
                is Either.Right -> if (either.b) {
                    actions.showAutoSnapOn()
                } else {
                    actions.showAutoSnapOff()
                }
                is Either.Left -> Unit
            }
        }
    }

    private fun displayRoute(route: Route) {
        actions.showRouteName(route.name)
        // Distance is formatted with the high-accuracy setting. The ETA below divides the same
        // distance by a pace that SpeedFormatter picks from the stored pace, the route's activity
        // type and the default activity type.
        actions.showDistance(
            DistanceFormatter.formatDistance(
                route.distance,
                deviceProvider,
                localDataSource.isDistanceHighAccuracy
            )
        )
        actions.showEta(
            TimeEstimateFormatter.formatEta(
                route.distance,
                SpeedFormatter.getPaceValue(
                    localDataSource.pace,
                    route.activityType,
                    localDataSource.activityType,
                    deviceProvider
                ),
                resourcesProvider,
                route.activityType,
                localDataSource.isEstimateSteps
            ),
            route.activityType.iconResId
        )
        // Each display refresh can schedule another ETA hint.
        scheduleEtaHint()
    }

    private fun scheduleEtaHint() {
        // Runs only when isEtaTapTargetDone is true. The counter is bumped at once, and the hint
        // shows 750 ms later from the Timer's own thread.
        if (localDataSource.isEtaTapTargetDone) {
            localDataSource.incrementEtaTapTargetCounter()
            Timer().schedule(750L) {
                actions.showEtaHint(resourcesProvider.getString(R.string.tap_target_eta_activity_title))
            }
        }
    }

    private fun showRouteEndCapIfNeeded(secondHint: Boolean = false) {
        // An empty route has no last point, so no end cap or hint is shown.
        if (route.geoPoints.isEmpty()) return
        actions.showEndCap(route.geoPoints.last())
        // The tap-target hint takes priority. The end-cap menu opens after 1000 ms only when no
        // hint is due, secondHint is true and the after-drawing setting is on.
        if (localDataSource.shouldShowTapTargetCap()) {
            // Unlike the ETA target, this hint is not marked shown here, so each call schedules it
            // again while shouldShowTapTargetCap stays true.
            Timer().schedule(750L) {
                actions.showEndCapHint(
                    resourcesProvider.getString(R.string.tap_target_cap_title),
                    resourcesProvider.getString(R.string.tap_target_cap_info)
                )
            }
        } else if (secondHint && localDataSource.isEndCapMenuAfterDrawing) {
            Timer().schedule(1000L) {
                actions.showEndCapMenu()
            }
        }
    }

    /**
     * lockMap true locks the whole map, false only the snap button. The callback unlocks the same
     * one. Snap availability is rechecked whether the snap succeeded or failed.
     */
    private fun snap(lockMap: Boolean = true) {
        actions.showProgress()
        if (lockMap) {
            actions.disableEditButtons()
        } else {
            actions.showSnapProgress()
        }
        actions.dismissEndCapMenu()
        // The snap use case runs together with the elevation range and progress updaters on the
        // current route. The callback gets one Either, and its Right is taken as the new route.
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
            if (lockMap) {
                actions.enableEditButtons()
            } else {
                actions.showSnapIcon()
            }
            actions.hideProgress()
            when (either) {
                is Either.Right -> {
                    val snapped = either.b
                    // The copy is stored before `route` is replaced, so undo can bring back the
                    // route as it was before the snap.
                    previousRoute = route.copy()
                    route = snapped
                    applyRoute(route)
                    // Called without secondHint, so a snap never opens the end-cap menu on its
                    // own; only the tap-target hint may show.
                    showRouteEndCapIfNeeded()
                }
                // A failed snap shows the route as drawn.
                is Either.Left -> prepareRoute(route)
            }
        }
    }

    /**
     * Only users without VIP go further. If IsSnapAvailable reports SelectionNone, updateAutoSnap
     * gets the premium value. VIP users, any other selection and any failure leave auto-snap
     * untouched.
     */
    private fun checkSnapAvailability() {
        IsEntitledUseCase(billingClient).execute(Tier.VipTier) { product ->
            when (product) {
                is Result.Success -> if (!product.value) {
                    IsSnapAvailable(
                        localDataSource,
                        billingClient,
                        tracker,
                        remoteConfig
                    ).execute(Unit) { snapAvailable ->
                        when (snapAvailable) {
                            is Result.Success -> if (snapAvailable.value is Selection.SelectionNone) {
                                CheckPremiumUseCase(localDataSource).execute(Unit) { either ->
                                    when (either) {
                                        is Either.Right -> updateAutoSnap(either.b)
                                        is Either.Left -> Unit
                                    }
                                }
                            }
                            is Result.Failure -> Unit
                        }
                    }
                }
                is Result.Failure -> Unit
            }
        }
    }

    override fun onCenterChanged(): MapState {
        actions.showNavigationProgress()
        // Returns at once. The navigation app opens only when the export callback succeeds, and
        // both outcomes hide the navigation progress.
        ExportGpxUseCase(resourcesProvider.getFilesDir(), tracker).execute(route) { either ->
            when (either) {
                is Result.Success -> {
                    actions.openInNavigationApp(either.value)
                    actions.hideNavigationProgress()
                }
                is Result.Failure -> {
                    actions.hideNavigationProgress()
                    actions.showGenericError()
                }
            }
        }
        return this
    }

    override fun reverseRoute(): MapState {
        // The buttons stay disabled until the callback, which enables them before reading the
        // result. A failure therefore leaves the controls usable and the route unchanged.
        actions.disableEditButtons()
        actions.showProgress()
        ReverseTrackPoints().execute(route) { either ->
            actions.enableEditButtons()
            actions.hideProgress()
            when (either) {
                is Result.Success -> {
                    val reversed = either.value
                    // Only one level is kept: a second transform overwrites previousRoute, so undo
                    // then returns to the route just before that second transform.
                    previousRoute = route
                    route = reversed
                    applyRoute(route)
                    actions.showRouteUpdated()
                    // Framing comes after applyRoute, so the camera fits the new shape.
                    actions.fitRoute(route, true)
                }
                is Result.Failure -> Unit
            }
        }
        return this
    }

    override fun onCameraIdle(): MapState {
        // Called without secondHint, so camera moves only re-place the end cap and possibly the
        // tap-target hint.
        showRouteEndCapIfNeeded()
        return this
    }

    override fun onRouteFitted(): MapState {
        showRouteEndCapIfNeeded()
        return this
    }

    /**
     * Full screen: the edit controls hide, the stop button shows and the screen is kept on.
     */
    override fun enterFullScreen(): MapState {
        // Toggles only when the controls are visible. An unconditional toggle would show controls
        // that were already hidden.
        if (!controlsHidden) {
            toggleMode()
        }
        actions.hideDrawFab()
        // The end cap is hidden here, and onExitFullScreen puts it back through
        // showRouteEndCapIfNeeded.
        actions.hideEndCap()
        actions.showStopFab()
        actions.keepScreenOn()
        return this
    }

    /**
     * Leaves full screen: the edit controls come back, the stop button hides and the screen may
     * turn off again.
     */
    override fun onExitFullScreen(): MapState {
        if (controlsHidden) {
            toggleMode()
        }
        actions.showDrawFab()
        actions.hideStopFab()
        actions.allowScreenOff()
        showRouteEndCapIfNeeded()
        return this
    }

    override fun toggleControls(): MapState {
        // Acts only while bundle.routes is null or empty. While alternate routes are shown, the
        // controls stay as they are.
        if (bundle.routes.isNullOrEmpty()) {
            toggleMode()
            showRouteEndCapIfNeeded()
        }
        return this
    }

    fun onDismissRequested(): MapState {
        actions.dismissEndCapMenu()
        return this
    }

    override fun selectMarker(geoPoint: GeoPoint): MapState {
        // Markers are matched by GeoPoint equality. A point with no marker in route.markers
        // returns without any dialog.
        val marker = route.markers.firstOrNull { it.geoPoint == geoPoint } ?: return this
        actions.showMarkerDialog(marker)
        return this
    }

    override fun onExportGpx(): MapState {
        actions.showGpxProgress()
        // Same export as onCenterChanged, but the file is shared instead of opened, and the GPX
        // progress is used.
        ExportGpxUseCase(resourcesProvider.getFilesDir(), tracker).execute(route) { either ->
            when (either) {
                is Result.Success -> {
                    actions.shareGpxFile(either.value)
                    actions.hideGpxProgress()
                }
                is Result.Failure -> {
                    actions.hideGpxProgress()
                    actions.showGenericError()
                }
            }
        }
        return this
    }

    override fun deleteMarker(geoPoint: GeoPoint): MapState {
        val marker = route.markers.firstOrNull { it.geoPoint == geoPoint } ?: return this
        // The map marker goes before the save check, so it disappears from the map even if the
        // check fails. The route's list changes only on Success.
        actions.removeMarker(geoPoint)
        RouteSaveCheck(localDataSource, tracker, route.name).execute(route) { either ->
            when (either) {
                is Result.Success -> {
                    val saved = either.value
                    // `route` is read again inside the callback, so changes made while the check
                    // ran are kept. List minus removes the first marker equal to the one found.
                    route = route.copy(markers = route.markers - marker)
                    if (saved) {
                        SaveRouteUseCase(localDataSource).execute(route) { }
                    }
                }
                is Result.Failure -> Unit
            }
        }
        return this
    }

    override fun loopRoute(): MapState {
        // Same undo and control pattern as reverseRoute, with SortTrackPoints producing the new
        // route.
        actions.disableEditButtons()
        actions.showProgress()
        SortTrackPoints().execute(route) { either ->
            actions.enableEditButtons()
            actions.hideProgress()
            when (either) {
                is Result.Success -> {
                    val sorted = either.value
                    previousRoute = route
                    route = sorted
                    applyRoute(route)
                    actions.showRouteUpdated()
                    actions.fitRoute(route, true)
                }
                is Result.Failure -> Unit
            }
        }
        return this
    }

    override fun addRouteBack(): MapState {
        // Same undo and control pattern as reverseRoute, with ApplyRouteBackUseCase building the
        // new route from routeBackDataSource.
        actions.disableEditButtons()
        actions.showProgress()
        ApplyRouteBackUseCase(routeBackDataSource).execute(route) { either ->
            actions.enableEditButtons()
            actions.hideProgress()
            when (either) {
                is Result.Success -> {
                    val withRouteBack = either.value
                    previousRoute = route
                    route = withRouteBack
                    applyRoute(route)
                    actions.showRouteUpdated()
                    actions.fitRoute(route, true)
                }
                is Result.Failure -> Unit
            }
        }
        return this
    }

    fun saveMapSnapshot(): MapState {
        // The snapshot is keyed by route id. Progress is hidden here because updateRouteTitle
        // relies on this call after a first save when centering is off.
        actions.saveSnapshot(route.id)
        actions.hideProgress()
        showRouteEndCapIfNeeded()
        return this
    }

    override fun onRouteSelected(routeId: Long): MapState {
        // Tapping a different route in a non-empty alternates list switches to it. Tapping the
        // current route, or having no alternates, logs the event and opens the end-cap menu.
        if (!bundle.routes.isNullOrEmpty() && routeId != route.id) {
            val routes = bundle.routes ?: return this
            val selected = routes.firstOrNull { it.id == routeId } ?: return this
            actions.clearRoutes()
            actions.dismissEndCapMenu()
            val updatedRoutes = routes.toMutableList()
            // Keeps the edited version of the current route in the list
            updatedRoutes[routes.indexOfFirst { it.id == route.id }] = route
            bundle.routes = updatedRoutes.toList()
            showAlternateRoutes(selected, updatedRoutes)
            // loadRoute's result becomes the next state, so editing moves to the selected route.
            return loadRoute(selected)
        }
        tracker.logEvent(ViewEndCapMenuPolylineEvent)
        actions.showEndCapMenu()
        return this
    }

    override fun onAddLocation(geoPoint: GeoPoint, name: String, desc: String): MapState {
        // The map marker shows at once. Below, any existing marker at the same point is replaced
        // rather than duplicated, and the new one is saved only if the route already is.
        actions.addRouteMarker(geoPoint, name, desc)
        RouteSaveCheck(localDataSource, tracker, route.name).execute(route) { either ->
            when (either) {
                is Result.Success -> {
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
                is Result.Failure -> Unit
            }
        }
        return this
    }

    override fun onRouteNamed(routeName: String): MapState {
        // On failure, progress is hidden in this method's error branch. On success it is hidden in
        // updateRouteTitle's saved branch or through saveMapSnapshot.
        actions.showProgress()
        actions.dismissEndCapMenu()
        RouteSaveCheck(localDataSource, tracker, routeName).execute(route) { either ->
            when (either) {
                is Result.Success -> {
                    val saved = either.value
                    // Rename always saves, even for routes not saved yet. The
                    // saved flag only picks how the title is updated.
                    route = route.copy(name = routeName)
                    SaveRouteUseCase(localDataSource).execute(route) { }
                    // saved was read before this save and is passed as delta. True (an
                    // already-saved route) only hides progress; false (a first save) also frames
                    // the route or snapshots the map.
                    updateRouteTitle(saved)
                }
                is Result.Failure -> {
                    actions.hideProgress()
                    actions.showGenericError()
                }
            }
        }
        return this
    }

    override fun saveRoute(): MapState {
        // Only opens the dialog, prefilled with the current name; nothing is saved here.
        actions.showSaveRouteDialog(route.name)
        return this
    }

    override fun shareCo2(): MapState {
        // The route is saved for sharing first, and the link is built from the returned value. The
        // figure is distance times 0.135, rounded: 10000 gives 1350. A failure shares nothing and
        // shows no error.
        SaveRouteForSharingUseCase(billingClient, repository).execute(route) {
            when (it) {
                is Result.Success -> actions.shareCo2Route(
                    ShareLinks(resourcesProvider, deviceProvider).routeLink(route, it.value),
                    (route.distance * 0.135F).roundToInt()
                )
                is Result.Failure -> Unit
            }
        }
        return this
    }

    override fun onShare(): MapState {
        // Same sharing save as shareCo2, but only the link is sent. A failure is silent.
        SaveRouteForSharingUseCase(billingClient, repository).execute(route) {
            when (it) {
                is Result.Success -> actions.shareRouteLink(
                    ShareLinks(resourcesProvider, deviceProvider).routeLink(route, it.value)
                )
                is Result.Failure -> Unit
            }
        }
        return this
    }

    override fun undo(): MapState {
        // Restores the route saved before the last snap or transform, otherwise drops the last segment
        previousRoute?.let {
            // The snapshot is cleared, so a second undo drops segments instead.
            route = it.copy()
            previousRoute = null
        } ?: run {
            // Without a snapshot, the last segment is dropped and the distance recomputed from
            // what remains: three segments become two. An empty list stays empty, so the route
            // then takes the empty-route path below.
            val segments = route.segments.dropLast(1)
            route = route.copy(distance = segmentsLength(segments), segments = segments)
        }
        actions.updateRoutePoints(route.geoPoints)
        actions.setDistanceBubbleText(DistanceFormatter.formatDistance(route.distance, deviceProvider, localDataSource.isDistanceHighAccuracy))
        // A route left empty by the undo leaves edit mode for the summary. The paywall check runs
        // afterwards and shows only when the user lacks VIP and the undo paywall flag is on.
        if (route.isEmpty()) {
            tracker.logEvent(CloseByUndoEvent)
            // The paywall check is not awaited. The summary state is returned at once, and the
            // upgrade screen may appear over it later.
            IsEntitledUseCase(billingClient).execute(Tier.VipTier) { either ->
                when (either) {
                    is Result.Success -> if (!either.value && remoteConfig.isEnabled(RemoteFlag.UNDO_PAYWALL)) {
                        actions.showUpgrade()
                    }
                    is Result.Failure -> Unit
                }
            }
            return openRouteSummary()
        }
        displayRoute(route)
        observeRouteSave(route)
        updateLoopIndicator(route)
        // Distance markers past the distance, in display units, are removed.
        actions.removeKmMarkersAbove(route.distance / unitMeters)
        showRouteEndCapIfNeeded()
        return this
    }

    /**
     * Callbacks may already have replaced this field by the time it is read.
     */
    override fun currentRoute(): Route = route

    /**
     * Called after snap, reverse, loop and route back with the new route. The polyline is drawn
     * with the stored width, colour and pattern before the first bind, and progress is then
     * recomputed for a second pass.
     */
    fun applyRoute(route: Route): MapState {
        actions.clearRoutes()
        actions.drawRoute(
            route,
            localDataSource.routeWidth,
            localDataSource.routeColor,
            localDataSource.routePattern
        )
        bindRoute(route)
        loadKmMarkers(route)
        RouteProgressUpdater(localDataSource, deviceProvider).execute(route) { either ->
            when (either) {
                is Result.Success -> {
                    val updated = either.value
                    this.route = updated
                    // Runs only after the progress update succeeds. On success, this.route is set
                    // to the updated route again and startRoute rebinds and renders. Either
                    // failure leaves the first bind in place.
                    ElevationRangeCalculator().execute(route) {
                        when (it) {
                            is Result.Success -> {
                                this.route = updated
                                startRoute()
                            }
                            is Result.Failure -> Unit
                        }
                    }
                }
                is Result.Failure -> Unit
            }
        }
        return this
    }

    override fun onActivityChanged(activityType: ActivityType): MapState {
        // The activity type changes only after a successful check. displayRoute then refreshes the
        // ETA and icon for the new type, and the change is persisted only when the route was
        // already saved.
        RouteSaveCheck(localDataSource, tracker, route.name).execute(route) { either ->
            when (either) {
                is Result.Success -> {
                    val saved = either.value
                    route = route.copy(activityType = activityType)
                    displayRoute(route)
                    if (saved) {
                        SaveRouteUseCase(localDataSource).execute(route) { }
                    }
                }
                is Result.Failure -> Unit
            }
        }
        return this
    }

    override fun addWaypoint(geoPoint: GeoPoint): MapState {
        actions.showAddMarkerDialog(geoPoint)
        return this
    }

    override fun showCo2Info(): MapState {
        // Same figure as in shareCo2: a distance of 2000 gives 270.
        actions.showCo2Dialog((route.distance * 0.135F).roundToInt())
        return this
    }

    /**
     * Uses the same teardown as an undo that empties the route.
     */
    override fun showElevationProfile(): MapState = openRouteSummary()

    override fun showActivityTypes(): MapState {
        actions.showActivityTypeDialog(route.activityType)
        return this
    }

    override fun saveMarker(geoPoint: GeoPoint, name: String, desc: String): MapState {
        // The map marker is replaced at once, while the list waits for the check. For markers [A
        // at p, B at q], saving C at p gives [B at q, C at p], so an edited marker moves to the
        // end.
        actions.removeMarker(geoPoint)
        actions.addRouteMarker(geoPoint, name, desc)
        RouteSaveCheck(localDataSource, tracker, route.name).execute(route) { either ->
            when (either) {
                is Result.Success -> {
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
                is Result.Failure -> Unit
            }
        }
        return this
    }

    /**
     * Only the route and zoom are passed on. previousRoute stays with this state, so the undo
     * snapshot does not follow into erasing.
     */
    override fun startErasing(zoom: Float): MapState = EraseStrokeState(bundle, zoom, route)

    /**
     * Dragging the route's end draws on from it.
     */
    override fun startDrawing(): MapState = RouteRecordingState(bundle, route)

    /**
     * Closes the route: the map and route info are cleared for a new one.
     */
    override fun closeRoute(): MapState {
        actions.hideRouteSheet()
        actions.clearRoutes()
        // Neither route nor previousRoute is passed on, so ReadyState starts with nothing of this
        // route.
        return ReadyState(bundle)
    }
}
