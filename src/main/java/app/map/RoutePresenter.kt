/*
 * Forwards user actions on a route map screen to a replaceable map state object, logs an analytics
 * event for most actions, and checks entitlement before paid actions. Each state method returns
 * the next state, which is written back to the single `state` field, so every handler reads and
 * then overwrites that field. Gated actions first ask IsEntitledUseCase about a tier. When the
 * user isn't entitled, several actions fall back to a per-feature availability use case whose
 * Selection result either lets the action proceed or opens the premium screen. Results come back
 * through callbacks and only Result.Success is acted on, so any other result does nothing.
 * Distance ring perimeters depend on the lastLocation, routesReady and perimetersShown fields,
 * which showRoute, setProvidedRoutes and updateLocation share.
 */
package app.map

import android.os.Bundle
import activity.ActivityType
import activity.GeoPoint
import activity.Perimeter
import activity.Route
import activity.Selection
import activity.Tier
import activity.formatCoordinates
import activity.Choice
import app.analytics.ActivityTypeUpdateEvent
import app.analytics.AddLocationEvent
import app.analytics.AddMarkerEvent
import analytics.AnalyticsTracker
import app.analytics.ClickActivityTypeEtaEvent
import app.analytics.ClickCloseEvent
import app.analytics.ClickCo2Event
import app.analytics.ClickDrawEvent
import app.analytics.ClickElevationEvent
import app.analytics.ClickElevationExitEvent
import app.analytics.ClickEraseEvent
import app.analytics.ClickExitFullScreenEvent
import app.analytics.ClickFullScreenEvent
import app.analytics.ClickLocateMeEvent
import app.analytics.ClickLoopEvent
import app.analytics.ClickMapDefaultEvent
import app.analytics.ClickMapSatelliteEvent
import app.analytics.ClickMapTerrainEvent
import app.analytics.ClickMapTypeEvent
import app.analytics.ClickMarkerEvent
import app.analytics.ClickReverseEvent
import app.analytics.ClickRouteBackEvent
import app.analytics.ClickRouteGpxEvent
import app.analytics.ClickRouteNavigateEvent
import app.analytics.ClickSaveEvent
import app.analytics.ClickSearchEvent
import app.analytics.ClickUndoEvent
import app.analytics.ClickUpgradeFabEvent
import app.analytics.ClickUpgradeOsmFabEvent
import app.analytics.EditMarkerEvent
import app.analytics.MapTileSourceEvent
import app.analytics.MapboxMapStyleEvent
import app.analytics.RemoveMarkerConfirmationEvent
import app.analytics.SaveMarkerEvent
import app.analytics.ShareCo2RouteEvent
import app.analytics.ShareRouteEvent
import app.analytics.UpgradeForActivityTypeEvent
import app.analytics.UpgradeForElevationEvent
import app.analytics.UpgradeForGpxExportEvent
import app.analytics.UpgradeForNavigationEvent
import app.analytics.UpgradeForSaveEvent
import app.analytics.UpgradeForSearchEvent
import app.analytics.UpgradeForShareEvent
import app.analytics.UpgradeForSnapEvent
import app.analytics.ViewEndCapMenuEvent
import app.billing.BillingManager
import app.data.AppSettings
import app.data.DataRepository
import app.data.DistanceUnitResolver
import features.ActivityTypeFeature
import features.AutoSnapFeature
import features.DirectionsFeature
import features.NetworkType
import features.StoragePermission
import app.map.listener.MapEventListener
import app.mapstate.EraseStrokeState
import app.mapstate.MapState
import app.mapstate.MapStateBundle
import app.mapstate.ReadyState
import app.mapstate.RouteRecordingState
import maptype.MapTypeOption
import app.resources2.ResourceProvider
import app.usecase.DistanceRingsUseCase
import app.usecase.IsEntitledUseCase
import app.usecase.IsGpxExportAvailable
import app.usecase.IsNavigationAvailable
import app.usecase.IsSaveAvailable
import app.usecase.IsSearchAvailable
import app.usecase.IsShareAvailable
import app.usecase.IsSnapAvailable
import config.RemoteConfig
import result.Result
import routing.RouteBackDataSource
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Presenter of the route map screen. Forwards user actions to the current map state,
 * logs analytics events and gates paid features behind entitlement checks.
 */
class RoutePresenter(
    private val actions: MapEventListener,
    private val view: RouteMapView,
    private val localDataSource: AppSettings,
    routeBackDataSource: RouteBackDataSource,
    repository: DataRepository,
    resourcesProvider: ResourceProvider,
    private val deviceProvider: DistanceUnitResolver,
    private val remoteConfig: RemoteConfig,
    private val tracker: AnalyticsTracker,
    private val billingClient: BillingManager,
) {
    /**
     * Starts as ReadyState holding every collaborator in one bundle. Each handler must assign the
     * returned state back here; a state method called without that assignment has its transition
     * dropped.
     */
    private var state: MapState = ReadyState(
        MapStateBundle(
            actions,
            resourcesProvider,
            deviceProvider,
            localDataSource,
            repository,
            tracker,
            remoteConfig,
            routeBackDataSource,
            billingClient,
        ),
    )

    /**
     * Set to true only inside a successful perimeter callback and never reset in this class, so
     * once it is true no further perimeter loads start.
     */
    private var perimetersShown = false

    /**
     * Latest point from updateLocation. It lets showRoute and setProvidedRoutes load perimeters
     * when the routes become ready after the location has already arrived.
     */
    private var lastLocation: GeoPoint? = null

    /**
     * Set by showRoute or setProvidedRoutes; until then loadPerimeters returns early even when a
     * location is known.
     */
    private var routesReady: Boolean = false

    /**
     * Picks the OSM-specific upgrade event when osm is true and the generic one otherwise; the
     * premium screen opens in both cases.
     */
    fun showRouteSettings(osm: Boolean = false) {
        val event = when {
            osm -> ClickUpgradeOsmFabEvent
            else -> ClickUpgradeFabEvent
        }
        tracker.logEvent(event)
        view.openPremium()
    }

    /**
     * Shows the dialog for a point; the formatted coordinates are used as title when none is given.
     */
    fun showPlace(geoPoint: GeoPoint?, placeName: String?) {
        // A null point dismisses the end-cap menu and shows no dialog; the return passes on the
        // Unit from dismissEndCapMenu.
        val point = geoPoint ?: return view.dismissEndCapMenu()
        // Without a place name the title falls back to the formatted coordinates, so title and
        // coordinates are then the same string.
        var title = placeName ?: (formatCoordinates(geoPoint))
        view.showPlace(
            point = point,
            coordinates = formatCoordinates(point),
            title = title,
        )
    }

    fun selectRouteId(clickedRoute: Long?) {
        if (clickedRoute != null) {
            // The state may handle the selection; a null id leaves the state unchanged and is only
            // reported to Crashlytics as a non-fatal exception.
            state = state.onRouteSelected(clickedRoute)
        } else {
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Clicked route id not found"))
        }
    }

    fun clearState() {
        // Runs the same state transition as startDrawing() but logs no event and leaves the
        // upgrade fabs visible.
        state = state.startDrawing()
    }

    fun fetchRouteForActivity(activityType: ActivityType) {
        // Read once, before the Pro tier check. The change is blocked only when the user is not
        // entitled and this flag is off; for example, a non-entitled user with the flag on still
        // gets the activity change.
        val isNewUserExperienceEnabled =
            remoteConfig.isEnabled(ActivityTypeFeature)
        IsEntitledUseCase(
            billingClient,
        ).invoke(
            Tier.ProTier,
        ) { result ->
            if (result is Result.Success) {
                val isEntitled = result.value
                // Entitled users, and non-entitled users when the flag is on, both take the else
                // branch, which logs the update and hands the new activity type to the state.
                if (!isEntitled && !isNewUserExperienceEnabled) {
                    tracker.logEvent(UpgradeForActivityTypeEvent)
                    view.openPremium()
                } else {
                    tracker.logEvent(ActivityTypeUpdateEvent)
                    state = state.onActivityChanged(activityType)
                }
            }
        }
    }

    /**
     * Passes a map event to the current state and returns whether the new state
     * is drawing a route or an eraser stroke.
     */
    fun handleMapEvent(
        mapEvent: TouchEvent,
        position: GeoPoint,
    ): Boolean {
        state = state.onMapEvent(mapEvent, position)
        // The type test runs on the state just returned, so a transition into or out of drawing or
        // erasing is reflected in this same call.
        return state is RouteRecordingState || state is EraseStrokeState
    }

    fun saveTileSource(mapTileSource: String) {
        // Logs the chosen source under "map_tile_source" and then applies it to the view; unlike
        // setMapType, nothing is written to localDataSource here.
        val params = Bundle().apply {
            putString("map_tile_source", mapTileSource)
        }
        tracker.logEvent(
            MapTileSourceEvent,
            params,
        )
        view.setTileSource(mapTileSource)
    }

    fun onCameraIdle() {
        state = state.onCameraIdle()
    }

    /**
     * Runs only when the first-launch flag in settings is false and the current state is
     * ReadyState; a non-entitled VIP result then resets the view. showRoute calls this before
     * showRouteOrDefault, so the ReadyState test sees the state from before that transition.
     */
    private fun checkDeviceAccess() {
        if (!localDataSource.isFirstTapTargetCapLaunch && state is ReadyState) {
            IsEntitledUseCase(billingClient).invoke(Tier.VipTier) { result ->
                if (result is Result.Success<Boolean>) {
                    val isEntitled = result.value
                    if (!isEntitled) {
                        view.resetView()
                    }
                }
            }
        }
    }

    fun showElevation() {
        // Logs the navigate click before the availability check, so it is recorded even when the
        // premium screen opens. Either SelectionById or SelectionAll moves the state through
        // onCenterChanged; SelectionNone logs the navigation upgrade event instead.
        tracker.logEvent(ClickRouteNavigateEvent)
        IsNavigationAvailable(localDataSource, billingClient, tracker, remoteConfig)
            .invoke(Unit) { result ->
                if (result is Result.Success) {
                    val tapTargetQuota = result.value
                    when (tapTargetQuota) {
                        is Selection.SelectionById -> state = state.onCenterChanged()
                        Selection.SelectionAll -> state = state.onCenterChanged()
                        Selection.SelectionNone -> {
                            tracker.logEvent(UpgradeForNavigationEvent)
                            view.openPremium()
                        }
                    }
                }
            }
    }

    fun finishNavigation() {
        // Resumes the state and then opens the premium screen, logging the elevation upgrade event
        // first.
        tracker.logEvent(UpgradeForElevationEvent)
        state = state.onResume()
        view.openPremium()
    }

    fun exitElevation() {
        tracker.logEvent(ClickElevationExitEvent)
        // Resumes the same way as finishNavigation but without opening the premium screen.
        state = state.onResume()
    }

    fun resetView() {
        view.hideBanner()
    }

    fun addWaypoint(geoPoint: GeoPoint) {
        tracker.logEvent(AddMarkerEvent)
        state = state.addWaypoint(geoPoint)
    }

    fun selectMarker(position: GeoPoint) {
        tracker.logEvent(ClickMarkerEvent)
        state = state.selectMarker(position)
    }

    fun resetMapZoom() {
        // The zoom reset goes through the state first and the menu closes afterwards.
        state = state.resetZoom()
        view.closeMenu()
    }

    /**
     * Shows the banner only when the first-launch flag is false, there is no route,
     * DirectionsFeature is on and the Pro check succeeds with false. If any of the first three
     * conditions fails, the banner is hidden at once without a billing query; for example,
     * hasRoute true always hides it. A non-success billing result leaves the banner as it was.
     */
    private fun checkRouteAccess(hasRoute: Boolean) {
        if (
            !localDataSource.isFirstTapTargetCapLaunch &&
            !hasRoute &&
            remoteConfig.isEnabled(DirectionsFeature)
        ) {
            IsEntitledUseCase(billingClient).invoke(Tier.ProTier) { result ->
                if (result is Result.Success<Boolean>) {
                    val isEntitled = result.value
                    if (!isEntitled) {
                        view.showBanner()
                    } else {
                        view.hideBanner()
                    }
                }
            }
        } else {
            view.hideBanner()
        }
    }

    /**
     * Order matters here: the banner check uses only whether a route was passed, and the device
     * check tests the state before showRouteOrDefault replaces it. A null route is handed on to
     * showRouteOrDefault unchanged.
     */
    fun showRoute(route: Route?) {
        checkRouteAccess(route != null)
        checkDeviceAccess()
        state = state.showRouteOrDefault(route)
        // Set before the load so that loadPerimeters can proceed; the location may already
        // have arrived earlier and is taken from lastLocation.
        routesReady = true
        loadPerimeters(lastLocation)
    }

    fun startDrawing() {
        tracker.logEvent(ClickDrawEvent)
        state = state.startDrawing()
        // Drawing hides the upgrade fabs; nothing in this class shows them again.
        view.hideUpgradeFabs()
    }

    fun onRouteFitted() {
        state = state.onRouteFitted()
    }

    fun startErasing(zoom: Float) {
        tracker.logEvent(ClickEraseEvent)
        // The zoom is passed through to the state unchanged.
        state = state.startErasing(zoom)
    }

    fun saveMapStyle(style: String) {
        // Same pattern as saveTileSource: the style is logged under "mapbox_map_style" and applied
        // to the view without being stored in settings.
        val params = Bundle().apply {
            putString("mapbox_map_style", style)
        }
        tracker.logEvent(
            MapboxMapStyleEvent,
            params,
        )
        view.setMapStyle(style)
    }

    fun setMapType(mapType: MapTypeOption) {
        // The when covers each MapTypeOption case, so every option maps to exactly one click
        // event.
        val event = when (mapType) {
            MapTypeOption.Normal -> ClickMapDefaultEvent
            MapTypeOption.Satellite -> ClickMapSatelliteEvent
            MapTypeOption.Terrain -> ClickMapTerrainEvent
        }
        tracker.logEvent(event)
        // Settings keep the code as a string, while the view receives the raw code; the selector
        // is hidden afterwards.
        localDataSource.setMapType(mapType.code.toString())
        view.setMapType(mapType.code)
        view.hideMapTypeSelector()
    }

    fun openMapTypes() {
        tracker.logEvent(ClickMapTypeEvent)
        view.showMapTypeSelector()
    }

    fun selectPoint(point: GeoPoint?) {
        if (point != null) {
            state = state.selectChartPoint(point)
        } else {
            // A null point dismisses the end-cap menu instead of changing state, and the null is
            // reported to Crashlytics.
            view.dismissEndCapMenu()
            FirebaseCrashlytics.getInstance().recordException(NullPointerException("onChartValueSelected"))
        }
    }

    fun undo() {
        // Undo is left to the current state, which decides what, if anything, to revert.
        tracker.logEvent(ClickUndoEvent)
        state = state.undo()
    }

    fun finishSession(closeWithHint: Boolean = true) {
        tracker.logEvent(ClickCloseEvent)
        // The route closes and the counter increments before the VIP check, so both happen
        // whatever the entitlement result. Non-entitled users get resetView; the interstitial also
        // needs closeWithHint, the AutoSnapFeature flag and shouldShowCloseRouteHint to all be
        // true. For example, closeWithHint false only resets the view.
        state = state.closeRoute()
        localDataSource.incrementEtaTapTargetCounter()
        IsEntitledUseCase(billingClient).invoke(Tier.VipTier) { result ->
            if (result is Result.Success<Boolean>) {
                val isEntitled = result.value
                if (!isEntitled) {
                    view.resetView()
                    if (closeWithHint && remoteConfig.isEnabled(AutoSnapFeature) && localDataSource.shouldShowCloseRouteHint()) {
                        view.showInterstitial()
                    }
                }
            }
        }
    }

    fun showActivityTypes() {
        tracker.logEvent(ClickActivityTypeEtaEvent)
        state = state.showActivityTypes()
    }

    fun toggleControls() {
        state = state.toggleControls()
    }

    fun refresh() {
        state = state.onMapIdle()
    }

    fun shareCo2() {
        tracker.logEvent(ShareCo2RouteEvent)
        state = state.shareCo2()
    }

    fun currentRoute(): Route? {
        // Answers from the current state and may be null; no analytics event is logged.
        return state.currentRoute()
    }

    fun openRouteEditor() {
        tracker.logEvent(ViewEndCapMenuEvent)
        // Goes to the MapEventListener directly rather than through the state, so the state is
        // unchanged.
        actions.showEndCapMenu()
    }

    fun showElevationProfile() {
        tracker.logEvent(ClickElevationEvent)
        state = state.showElevationProfile()
    }

    fun showCo2Info() {
        tracker.logEvent(ClickCo2Event)
        state = state.showCo2Info()
    }

    fun reverseRoute() {
        tracker.logEvent(ClickReverseEvent)
        state = state.reverseRoute()
    }

    fun addRouteBack() {
        tracker.logEvent(ClickRouteBackEvent)
        state = state.addRouteBack()
    }

    fun requestMarkerDeletion(geoPoint: GeoPoint) {
        tracker.logEvent(RemoveMarkerConfirmationEvent)
        // Only asks the view for confirmation; the state is untouched until deleteMarker is
        // called.
        view.confirmMarkerDeletion(geoPoint)
    }

    fun deleteMarker(geoPoint: GeoPoint) {
        tracker.logEvent(EditMarkerEvent)
        state = state.deleteMarker(geoPoint)
    }

    fun addLocation(geoPoint: GeoPoint, name: String, desc: String) {
        tracker.logEvent(AddLocationEvent)
        state = state.onAddLocation(geoPoint, name, desc)
    }

    fun saveMarker(geoPoint: GeoPoint, name: String, desc: String) {
        tracker.logEvent(SaveMarkerEvent)
        state = state.saveMarker(geoPoint, name, desc)
    }

    fun saveRouteName(routeName: String) {
        // VIP users rename directly; anyone else goes through fetchRouteByName, which applies the
        // save quota.
        IsEntitledUseCase(billingClient).invoke(Tier.VipTier) { result ->
            if (result is Result.Success<Boolean>) {
                val isEntitled = result.value
                when (isEntitled) {
                    true -> state = state.onRouteNamed(routeName)
                    false -> fetchRouteByName(routeName)
                }
            }
        }
    }

    private fun fetchRouteByName(routeName: String) {
        // Checks IsSaveAvailable. Both SelectionById and SelectionAll rename the route through the
        // state; SelectionNone logs the save upgrade event and opens the premium screen.
        IsSaveAvailable(
            localDataSource,
            billingClient,
            tracker,
            remoteConfig,
        ).invoke(Unit) {
                result: Result<Choice, Selection> ->
            if (result is Result.Success<Selection>) {
                val tapTargetQuota = result.value
                when (tapTargetQuota) {
                    is Selection.SelectionById -> state =
                        state.onRouteNamed(routeName)
                    Selection.SelectionAll -> state =
                        state.onRouteNamed(routeName)
                    is Selection.SelectionNone -> {
                        tracker.logEvent(UpgradeForSaveEvent)
                        view.openPremium()
                    }
                }
            }
        }
    }

    private fun loadRouteOptions() {
        // Fallback from loadMap for non-VIP users: any selection other than SelectionNone shows
        // search, and SelectionNone opens the premium screen.
        IsSearchAvailable(
            localDataSource,
            billingClient,
            tracker,
            remoteConfig,
        ).invoke(Unit) {
                result: Result<Choice, Selection> ->
            if (result is Result.Success<Selection>) {
                val tapTargetQuota = result.value
                when (tapTargetQuota) {
                    is Selection.SelectionById -> view.showSearch()
                    Selection.SelectionAll -> view.showSearch()
                    is Selection.SelectionNone -> {
                        tracker.logEvent(UpgradeForSearchEvent)
                        view.openPremium()
                    }
                }
            }
        }
    }

    fun setSnapEnabled(enabled: Boolean) {
        // VIP users toggle snapping at once with the requested value; others are checked against
        // the snap quota first.
        IsEntitledUseCase(billingClient).invoke(Tier.VipTier) { result ->
            if (result is Result.Success<Boolean>) {
                val isEntitled = result.value
                when (isEntitled) {
                    true -> state = state.toggleAutoSnap(enabled)
                    false -> checkSnapAvailability(enabled)
                }
            }
        }
    }

    private fun checkSnapAvailability(enabled: Boolean) {
        IsSnapAvailable(
            localDataSource,
            billingClient,
            tracker,
            remoteConfig,
        ).invoke(Unit) { result: Result<Choice, Selection> ->
            if (result is Result.Success<Selection>) {
                // Only SelectionNone is tested, so every other selection toggles snapping with the
                // requested value.
                if (result.value is Selection.SelectionNone) {
                    tracker.logEvent(UpgradeForSnapEvent)
                    view.openPremium()
                } else {
                    state = state.toggleAutoSnap(enabled)
                }
            }
        }
    }

    fun saveRoute() {
        tracker.logEvent(ClickSaveEvent)
        state = state.saveRoute()
    }

    fun loadMap() {
        // The search click is logged before entitlement is known, so it is recorded even when the
        // premium screen opens later.
        tracker.logEvent(ClickSearchEvent)
        IsEntitledUseCase(billingClient).invoke(Tier.VipTier) { result ->
            if (result is Result.Success<Boolean>) {
                val isEntitled = result.value
                when (isEntitled) {
                    true -> view.showSearch()
                    false -> loadRouteOptions()
                }
            }
        }
    }

    fun exportGpx() {
        tracker.logEvent(ClickRouteGpxEvent)
        // VIP users export at once; others fall through to checkGpxExport for the quota check.
        IsEntitledUseCase(billingClient).invoke(Tier.VipTier) { result: Result<Unit, Boolean> ->
            if (result is Result.Success<Boolean>) {
                val isEntitled = result.value
                when (isEntitled) {
                    true -> state = state.onExportGpx()
                    false -> checkGpxExport()
                }
            }
        }
    }

    private fun checkGpxExport() {
        // For SelectionNone with the StoragePermission flag on, the interstitial is shown first
        // and the export runs second; checkShare applies the reverse order.
        IsGpxExportAvailable(
            localDataSource,
            billingClient,
            tracker,
            remoteConfig,
        ).invoke(Unit) { result: Result<Choice, Selection> ->
            if (result is Result.Success<Selection>) {
                when (result.value) {
                    is Selection.SelectionById -> state = state.onExportGpx()
                    Selection.SelectionAll -> state = state.onExportGpx()
                    is Selection.SelectionNone -> {
                        // With the flag enabled the export goes ahead without the upgrade prompt.
                        if (remoteConfig.isEnabled(StoragePermission)) {
                            view.showInterstitial()
                            state = state.onExportGpx()
                        } else {
                            tracker.logEvent(UpgradeForGpxExportEvent)
                            view.openPremium()
                        }
                    }
                }
            }
        }
    }

    fun shareRoute() {
        tracker.logEvent(ShareRouteEvent)
        // Same gate as exportGpx: VIP users share at once, others go through checkShare.
        IsEntitledUseCase(billingClient).invoke(Tier.VipTier) { result: Result<Unit, Boolean> ->
            if (result is Result.Success<Boolean>) {
                val isEntitled = result.value
                when (isEntitled) {
                    true -> state = state.onShare()
                    false -> checkShare()
                }
            }
        }
    }

    private fun checkShare() {
        // For SelectionNone with the NetworkType flag on, the state shares first and the
        // interstitial follows.
        IsShareAvailable(
            localDataSource,
            billingClient,
            tracker,
            remoteConfig,
        ).invoke(Unit) { result: Result<Choice, Selection> ->
            if (result is Result.Success<Selection>) {
                when (result.value) {
                    is Selection.SelectionById -> state = state.onShare()
                    Selection.SelectionAll -> state = state.onShare()
                    is Selection.SelectionNone -> {
                        // With the flag enabled sharing goes ahead without the upgrade prompt.
                        if (remoteConfig.isEnabled(NetworkType)) {
                            state = state.onShare()
                            view.showInterstitial()
                        } else {
                            tracker.logEvent(UpgradeForShareEvent)
                            view.openPremium()
                        }
                    }
                }
            }
        }
    }

    fun enterFullScreen() {
        tracker.logEvent(ClickFullScreenEvent)
        // Entering full screen also asks the view to show the user's location.
        state = state.enterFullScreen()
        view.showMyLocation()
    }

    fun exitFullScreen() {
        tracker.logEvent(ClickExitFullScreenEvent)
        // The matching exit leaves the location display alone.
        state = state.onExitFullScreen()
    }

    fun loopRoute() {
        tracker.logEvent(ClickLoopEvent)
        // The loop transition is left to the current state.
        state = state.loopRoute()
    }

    fun recenter() {
        tracker.logEvent(ClickLocateMeEvent)
        // Only logs and recenters the view; the state is unchanged.
        view.showMyLocation()
    }

    fun updateLocation(location: GeoPoint) {
        // The state is updated first, then the location is stored for later perimeter loads, then
        // a load is tried with this new point.
        state = state.onLocationChanged(location)
        this.lastLocation = location
        loadPerimeters(location)
    }

    fun setProvidedRoutes(providedRoutes: List<Route>) {
        state = state.setProvidedRoutes(providedRoutes)
        // Enables perimeter loading the same way showRoute does, so either delivery path can
        // unblock it.
        routesReady = true
        loadPerimeters(lastLocation)
    }

    /**
     * Loads the distance ring perimeters around the location once routes are ready,
     * and only until they have been shown.
     */
    private fun loadPerimeters(location: GeoPoint?) {
        // Each of the four conditions blocks the load: routes not yet shown, no known location,
        // perimeters already shown, or the setting turned off. A failed or non-success result
        // leaves perimetersShown false, so the next location update or route delivery tries again.
        if (!routesReady || location == null || perimetersShown || !localDataSource.isDistancePerimeters) {
            return
        }
        // Builds the rings around the given location using the distance unit resolver; the result
        // list is passed to the view unchanged.
        DistanceRingsUseCase(location, deviceProvider).invoke(Unit) { result ->
            if (result is Result.Success<List<Perimeter>>) {
                view.showPerimeters(result.value)
                perimetersShown = true
            }
        }
    }
}
