/*
 * Puts routes, markers, circles and a temporary erase line on an osmdroid MapView held by a child
 * MapFragment, turning presenter calls into overlay changes and map gestures back into presenter
 * calls. The child fragment is added in onCreateView, but osmMap is only assigned in onMapReady,
 * which also hands the presenter either the "ROUTES" list or the single "ROUTE" argument. Route
 * lines go through a RoutePolylineManager, and the route, km, place and elevation markers are kept
 * in fields so later calls can remove them. panTo sets isCameraLocked and onCameraIdle clears it,
 * and showEndCap does nothing while it is set. Views found by findCachedView are kept in
 * osmViewCache until onDestroyView clears it.
 */
package app.map

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import ui.ViewIds

import app.map2.RoutePolylineManager
import app.map3.CircleOptions
import app.map3.CircleOverlay
import app.map3.MapFragment
import app.ui.util.moveViewTo
import app.ui.util.saveViewSnapshot
import app.ui.util.scaleInAndShow

import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jallalio.justdrawit.R

import org.osmdroid.events.DelayedMapListener
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.GeoPoint as Coordinate

import location.GeoLocation

import map.geo.toBoundingBox
import map.geo.toCoordinate
import map.geo.toCoordinateList
import map.geo.toPoint

import activity.GeoPoint
import activity.Perimeter
import activity.Route

import org.osmdroid.views.MapView

import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

import com.google.maps.android.ui.IconGenerator

import app.route.elevation.RouteElevationInfoViewModel

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.LayoutMode

import com.afollestad.materialdialogs.bottomsheets.BottomSheet

import com.afollestad.materialdialogs.list.listItemsSingleChoice

/**
 * Acts as the child MapFragment's parent callback and as its map event listener, so gestures
 * reported by the child arrive in onMapLongPress and onMapTouch.
 */
class OsmMapFragment : BaseMapFragment(), MapFragment.ParentCallback, app.map3.events.MapEventListener {

    /**
     * Assigned in onCreateView; as a lateinit it throws if read before then.
     */
    private lateinit var mapFragment: MapFragment
    /**
     * Assigned in onMapReady. findFeatureAt, onLocationUpdate, moveCamera and showMyLocation check
     * isInitialized first, but most other methods read it directly and assume the map is ready.
     */
    private lateinit var osmMap: MapView

    /**
     * Replaced on every showPlace call, which first takes the previous one off the overlays.
     */
    private var placeMarker: Marker? = null
    private var elevationMarker: Marker? = null

    /**
     * One polyline reused for every erase gesture: showEraseLine styles it and adds it,
     * updateEraseLine only swaps its points, and removeEraseLine takes it off the map.
     */
    private val eraseLine = Polyline()
    /**
     * Built on first use, so the manager only exists once a route call needs it.
     */
    private val routeOverlay by lazy { RoutePolylineManager() }

    /**
     * Filled by addRouteMarker and emptied by removeMarker and clearRoutes.
     */
    private var routeMarkers = mutableListOf<Marker>()
    /**
     * Each entry carries its kilometre as an Int in relatedObject, set by addKmMarker.
     */
    private val kmMarkers = mutableListOf<Marker>()

    companion object {

        // The keys must match the ones read in onMapReady, onLocationUpdate and clearRoutes.
        fun newInstance(routes: List<Route>) =
            OsmMapFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("ROUTES", ArrayList(routes))
                }
            }

        // route may be null. With no "ROUTES" list present, onMapReady then passes null on to
        // presenter.showRoute.
        fun newInstanceForRoute(route: Route?) =
            OsmMapFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("ROUTE", route)
                }
            }
    }

    override fun clearViewCache() {

        // Forces findCachedView to look views up again in the current view hierarchy.
        osmViewCache.clear()

    }


    /**
     * Reached from the delayed map listener after scrolling or zooming and from the runnable that
     * panTo posts.
     */
    private fun onCameraIdle() {

        // Reset camera lock
        isCameraLocked = false

        presenter.onCameraIdle()

    }


    /**
     * Drops every km marker whose relatedObject is not an Int or is above progress. With progress
     * 3 and markers 1 to 5, markers 4 and 5 go. Nothing here adds markers back if progress later
     * rises; only addKmMarker adds them.
     */
    override fun removeKmMarkersAbove(progress: Int) {
        if (kmMarkers.isEmpty()) return
        // Markers are collected first and removed afterwards, because removing from kmMarkers
        // inside its own forEach would throw ConcurrentModificationException.
        val toRemove = arrayListOf<Marker>()
        kmMarkers.forEach { marker ->
            // Keep only markers whose kilometre value is within the progress
            if ((marker.relatedObject as? Int)?.let { it <= progress } != true) {
                toRemove.add(marker)
            }
        }
        toRemove.forEach { marker ->
            marker.remove(osmMap)
        }
        kmMarkers.removeAll(toRemove)
    }

    override fun onMapReady() {
        // To get the map
        osmMap = mapFragment.getMapView()
        // As the Google map's camera idle: once a pan or zoom ends, the end cap follows the route.
        osmMap.addMapListener(DelayedMapListener(object : MapListener {
            // DelayedMapListener batches scroll and zoom events and passes them on after a short
            // pause. Returning true reports each event as handled.
            override fun onScroll(event: ScrollEvent?) = true.also { onCameraIdle() }
            override fun onZoom(event: ZoomEvent?) = true.also { onCameraIdle() }
        }))

        // The "ROUTES" list wins. Only when it is missing is "ROUTE" read, and if that is missing
        // too, showRoute gets null.
        val args = arguments
        val routes = args?.getParcelableArrayList<Route>("ROUTES")
        if (routes != null) {
            presenter.setProvidedRoutes(routes)
        } else {
            presenter.showRoute(args?.getParcelable("ROUTE"))
        }
        ensureLocationPermission()
    }

    private fun ensureLocationPermission() {
        if (handleFragmentPermission(this)) {
            // If GPS Permission is denied, then do nothing
            return
        }
        // Reached only when handleFragmentPermission returns false. onLocationPermissionGranted
        // comes back through this same path.
        bindLifecycle(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The super call inflates the layout that holds R.id.mapContainer. commit only schedules
        // the transaction, so the child map is not attached when this method returns.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The child map is created here, but osmMap is only assigned later in onMapReady.
        mapFragment = MapFragment.create()
        childFragmentManager.beginTransaction()
            .add(R.id.mapContainer, mapFragment, "OSM_MAP_FRAGMENT_TAG")
            .commit()
        return view
    }

    /**
     * Reads osmMap without a check, so it throws if called before onMapReady.
     */
    override val mapZoom: Float get() {
        return osmMap.zoomLevelDouble.toFloat()
    }

    override fun onLocationPermissionGranted() {
        ensureLocationPermission()
    }


    override fun setTileSource(mapTileSource: String) {
        mapFragment.setTileSource(mapTileSource)
    }

    override fun showPlace(geoPoint: GeoPoint, latLngDms: String, placeText: String) {
        // Removing the old marker before building the new one leaves at most one place marker from
        // this method on the map.
        osmMap.overlays.remove(placeMarker)
        placeMarker = Marker(osmMap)
        placeMarker?.apply {
            position = geoPoint.toCoordinate()
            // Anchors the bottom centre of the icon to the coordinate, so the tip of the pin sits
            // on the place.
            setAnchor(0.5f, 1.0f)
            icon = resourceProvider.getDrawable(R.drawable.ic_place)
            title = placeText
            snippet = latLngDms
        }
        osmMap.overlays.add(placeMarker)

        // Zooms to a fixed 17 whatever the current zoom is.
        osmMap.controller.setZoom(17.0)
        osmMap.controller.setCenter(placeMarker?.position)
    }

    override fun onLocationUpdate(location: GeoLocation) {
        // The presenter gets every update, before any of the early returns below decide whether
        // the camera moves.
        presenter.updateLocation(GeoPoint(location.latitude, location.longitude))

        setUserLocation(location)

        // Follow mode follows the location at the current zoom, once there is a map to read it
        // from. Once a route has started, the camera is left alone.
        if (isFollowMode) {
            if (::osmMap.isInitialized) moveCamera(location, osmMap.zoomLevelDouble.toFloat())
            return
        }
        if (isRouteStarted) {
            return
        }
        if (!::osmMap.isInitialized) {
            return
        }

        // While a "ROUTE" argument exists, updates fit that route's bounds instead of centring on
        // the user. clearRoutes removes the argument to switch back to centring.
        val bounds = arguments?.getParcelable<Route>("ROUTE")?.toBoundingBox()
        // bounds is null when there is no "ROUTE" argument or the route yields no bounds. In that
        // case the camera centres on the user at the default zoom of 17.
        if (bounds != null)
            osmMap.zoomToBoundingBox(bounds, true)
        else
            moveCamera(location)
    }

    override fun hideRouteSheet() {
        setMapPadding(defaultPadding, topPadding, defaultPadding, defaultPadding)
        super.hideRouteSheet()
    }

    override fun showRouteSheet() {
        setMapPadding(defaultPadding, topPadding, defaultPadding, bottomPadding)
        super.showRouteSheet()
    }

    override fun drawRoute(
        route: Route, width: Float, color: Int, pattern: String
    ) {
        // The overlay change is only drawn after invalidate asks the map to repaint.
        routeOverlay.addRoute(
            osmMap.overlayManager, route, width, color
        )
        osmMap.invalidate()
    }

    override fun clearRoutes() {
        // With "ROUTE" gone, later location updates centre on the user instead of fitting the
        // route.
        arguments?.remove("ROUTE")
        placeMarker?.remove(osmMap)

        routeOverlay.removeRoute(osmMap.overlayManager)
        routeMarkers.forEach { it.remove(osmMap) }
        routeMarkers.clear()
        kmMarkers.forEach { it.remove(osmMap) }

        // repaint the map
        osmMap.invalidate()
    }

    override fun drawAlternateRoute(route: Route, width: Float, color: Int, pattern: String) {
        // The click callback maps the tapped polyline back to its id through the same manager, and
        // the presenter selects that id.
        routeOverlay.addClickableRoute(
            osmMap.overlayManager, route, width, color
        ) { polyline ->
            val routeId = routeOverlay.getRouteId(polyline)
            presenter.selectRouteId(routeId)
        }

        osmMap.invalidate()
    }


    override fun showEraseLine(points: List<GeoPoint>, width: Float, color: Int) {
        // Draws a wide, faint, round-capped trail: with width 4 the stroke is 20 px, at alpha 44
        // out of 255.
        eraseLine.outlinePaint.apply {
            this.color = color
            strokeWidth = 5 * width
            strokeCap = Paint.Cap.ROUND
            alpha = 44
        }
        // Segments are drawn as straight lines in the map projection rather than as great-circle
        // arcs.
        eraseLine.isGeodesic = false
        eraseLine.setPoints(points.toCoordinateList())
        osmMap.overlayManager.add(eraseLine)

        // repaint the map
        osmMap.invalidate()
    }

    override fun updateEraseLine(points: List<GeoPoint>) {
        eraseLine.setPoints(points.toCoordinateList())

        // repaint the map
        osmMap.invalidate()
    }

    override fun removeEraseLine() {
        osmMap.overlayManager.remove(eraseLine)

        // repaint the map
        osmMap.invalidate()
    }

    /**
     * Returns null before the map exists, so gesture handlers skip the presenter call.
     */
    override fun findFeatureAt(motionEvent: MotionEvent): GeoPoint? {
        if (!::osmMap.isInitialized) return null
        val dst = Point()
        // rawX and rawY are screen coordinates, so they are taken relative to the map view. dst
        // holds the point used below.
        val origin = IntArray(2).also { osmMap.getLocationOnScreen(it) }
        // unrotateAndScalePoint undoes the map's rotation and scale so fromPixels receives plain
        // view pixels. For example, with the map view's top at screen y 200, a touch at rawY 500
        // becomes local y 300.
        osmMap.projection.unrotateAndScalePoint(
            motionEvent.rawX.toInt() - origin[0], motionEvent.rawY.toInt() - origin[1], dst
        )
        // fromPixels returns the osmdroid IGeoPoint interface, so the result is cast to the
        // aliased osmdroid GeoPoint before it is copied into the app's GeoPoint.
        val touch = osmMap.projection.fromPixels(dst.x, dst.y) as Coordinate
        return GeoPoint(touch.latitude, touch.longitude)
    }

    // The child map's gestures: a long press adds a marker at the point under the finger; the
    // other touches come through onMapTouch instead.
    override fun onMapSingleTap() {}
    override fun onMapLongPress(e: MotionEvent) {
        // If the map is not ready, findFeatureAt returns null and no waypoint is added.
        findFeatureAt(e)?.let { presenter.addWaypoint(it) }
    }
    override fun onMapTouchDown() {}
    override fun onMapTouchUp() {}

    override fun onMapTouch(event: MotionEvent) {
        findFeatureAt(event)?.let {
            presenter.handleMapEvent(event.toTouchEvent(), it)
        }
    }

    override fun panTo(geoPoint: GeoPoint) {
        // The lock stays on for the 500 ms animation, and showEndCap ignores calls while it
        // is on. The posted restore clears it and recentres after the same 500 ms.
        isCameraLocked = true

        // Animate map to the point
        osmMap.controller.animateTo(geoPoint.toCoordinate(), osmMap.zoomLevelDouble, 500L)

        // Restore after delay
        Handler().postDelayed({
            // The lock is cleared, and the presenter is told the camera is idle, on the same path
            // a finished pan would take.
            onCameraIdle()
        }, 500)
    }


    override fun fitRoute(route: Route, withPadding: Boolean) {
        if (withPadding) {
            setMapPadding(defaultPadding, topPadding, defaultPadding, bottomPadding)
        }
        // A route without bounds returns before onRouteFitted, so the presenter is not told.
        val bounds = route.toBoundingBox() ?: return
        // Passing true animates the camera to the route bounds.
        osmMap.zoomToBoundingBox(bounds, true)
        presenter.onRouteFitted()
    }

    override fun showPerimeters(perimeters: List<Perimeter>) {
        val activity = activity ?: return
        // A single icon generator serves every perimeter, so all labels share its background,
        // padding and text style.
        val builder = IconGenerator(activity)
        builder.setBackground(resourceProvider.getDrawable(R.drawable.bg_map_perimeter_marker))
        builder.setContentPadding(designPadding4dp, 0, designPadding4dp, 0)
        builder.setTextAppearance(R.style.MapDistanceMarker)

        perimeters.forEach {
            // The radius is in metres, and the outline uses a fixed stroke width of 4.
            val circle = CircleOptions()
                .center(it.centerPoint.toCoordinate())
                .radius(it.radiusInMeters.toFloat())
                .strokeWidth(4f)
                .fillColor(resourceProvider.getColor(R.color.colorPerimeter))

            val circleOverlay = CircleOverlay(circle)
            osmMap.overlays.add(circleOverlay)

            val marker = Marker(osmMap)
            // The label marker is placed at radiusPoint, not at the circle's centre.
            marker.position = it.radiusPoint.toCoordinate()
            marker.setAnchor(0.5f, 1.0f)

            val icon = builder.makeIcon(it.label)
            marker.icon = BitmapDrawable(resources, icon)
            osmMap.overlays.add(marker)
        }
    }

    override fun hideElevationSheet() {
        setMapPadding(
            defaultPadding, topPadding, defaultPadding, defaultPadding
        )
        super.hideElevationSheet()
    }


    override fun removeElevationMarker() {
        // Remove
        elevationMarker?.remove(osmMap)
    }

    override fun addElevationMarker(geoPoint: GeoPoint) {
        // Only the reference is replaced, so callers use removeElevationMarker first; otherwise
        // the earlier marker stays in the overlays.
        elevationMarker = Marker(osmMap)
        elevationMarker?.apply {
            position = geoPoint.toCoordinate()
            setAnchor(0.5f, 1.0f)
            icon = resourceProvider.getDrawable(R.drawable.ic_elevation_marker)
        }
        osmMap.overlays.add(elevationMarker)
    }


    override fun removeMarker(geoPoint: GeoPoint) {
        // Only the first marker at exactly this coordinate is taken off the map and out of the
        // list. Positions must be equal, not just close.
        routeMarkers.firstOrNull { it.position == geoPoint.toCoordinate() }?.let {
            it.remove(osmMap)
            routeMarkers.remove(it)
        }
    }

    override fun showEndCap(lastPoint: GeoPoint) {
        if (isCameraLocked) return

        // Passing null makes toPixels allocate a new Point. rotateAndScalePoint then applies the
        // map's rotation so the result matches what is on screen.
        val point = osmMap.projection.toPixels(lastPoint.toCoordinate(), null)

        val dst = Point()
        osmMap.projection.rotateAndScalePoint(
            point.x, point.y, dst
        )

        val view = findCachedView(ViewIds.routeEndCap) as FrameLayout?
        if (view != null) {
            // Centres the view on the point. For an end point at (300, 400) and a 40 by 40 view,
            // the view moves to (280, 380).
            view.moveViewTo(
                xPos = dst.x.toFloat() - view.width / 2,
                yPos = dst.y.toFloat() - view.height / 2
            )

            // Show with animation
            view.scaleInAndShow()
        }
    }

    /**
     * Defaults to zoom 17. It does nothing before the map exists.
     */
    private fun moveCamera(location: GeoLocation, zoom: Float = 17.0f) {
        if (!::osmMap.isInitialized) return
        osmMap.controller.setZoom(zoom.toDouble())
        osmMap.controller.setCenter(Coordinate(location.latitude, location.longitude))
    }


    override fun updateRoutePoints(geoPoints: List<GeoPoint>) {
        routeOverlay.updatePoints(geoPoints.toCoordinateList())

        // repaint the map
        osmMap.invalidate()
    }

    override fun centerOn(geoPoint: GeoPoint) {
        // Setting the current zoom level again leaves the zoom unchanged, so only the centre
        // moves.
        osmMap.controller.setZoom(osmMap.zoomLevelDouble)
        osmMap.controller.setCenter(geoPoint.toCoordinate())
    }

    override fun addKmMarker(distance: Int, geoPoint: GeoPoint) {
        val activity = activity ?: return
        val builder = IconGenerator(activity)
        // The km badge takes the route colour from routeSettings, so it matches the line it marks.
        val drawable = resourceProvider.getDrawable(R.drawable.bg_map_km_marker) as GradientDrawable
        drawable.color = ColorStateList.valueOf(routeSettings.routeColor)
        builder.setBackground(drawable)
        builder.setContentPadding(designPadding4dp, 0, designPadding4dp, 0)
        builder.setTextAppearance(R.style.MapDistanceMarker)

        val marker = Marker(osmMap)
        marker.position = geoPoint.toCoordinate()
        // A centre anchor puts the badge directly over the point, unlike the pin-style markers.
        marker.setAnchor(0.5f, 0.5f)
        // removeKmMarkersAbove reads this Int to decide which markers to drop, so it must stay an
        // Int.
        marker.relatedObject = distance
        // The label is the bare number, so a distance of 3 shows "3".
        val icon = builder.makeIcon(distance.toString())
        marker.icon = BitmapDrawable(resources, icon)
        osmMap.overlays.add(marker)
        kmMarkers.add(marker)
    }

    override fun addRouteMarker(geoPoint: GeoPoint, name: String, desc: String) {
        val marker = Marker(osmMap)
        marker.position = geoPoint.toCoordinate()
        marker.apply {
            setAnchor(0.5f, 1.0f)
            icon = resourceProvider.getDrawable(R.drawable.ic_marker)
            title = name
            snippet = desc
            // A tap on this marker goes to onMarkerClick instead of osmdroid's default marker
            // handling.
            setOnMarkerClickListener { marker, mapView ->
                onMarkerClick(marker, mapView)
            }
        }
        osmMap.overlays.add(marker)
        routeMarkers.add(marker)
    }

    private fun onMarkerClick(clickedMarker: Marker, mapView: MapView): Boolean {
        // Set the selected marker
        presenter.selectMarker(clickedMarker.position.toPoint())
        // Returning true reports the tap as handled.
        return true
    }

    override fun showMapTypeSelector() {
        val activity = activity ?: return
        val dialog = MaterialDialog(
            activity, BottomSheet(LayoutMode.WRAP_CONTENT)
        )
        val mapTileSources: Array<String> = resources.getStringArray(
            R.array.osm_tile_source
        )
        // indexOf gives -1 when the saved source is not in the array.
        val index = mapTileSources.indexOf(
            mapFragment.getSavedTileSource()
        )
        // The lambda's index parameter shadows the outer one and holds the row the user picked.
        dialog.listItemsSingleChoice(
            R.array.osm_tile_source,
            initialSelection = index
        ) { _, index, _ ->
            val selectedTileSource = mapTileSources[index]
            presenter.saveTileSource(selectedTileSource)
        }

        // Customizing title
        dialog.title(R.string.osm_tile_source)
        dialog.show()
    }

    override fun moveElevationMarker(geoPoint: GeoPoint, formattedDistance: String) {
        // If no bitmap can be made, the old icon stays, but the marker still moves. Both lines do
        // nothing while elevationMarker is null.
        val bitmap = createDistanceBitmap(formattedDistance)
        if (bitmap != null) {
            elevationMarker?.icon = BitmapDrawable(resources, bitmap)
        }
        elevationMarker?.position = geoPoint.toCoordinate()
    }

    override fun showMyLocation() {
        val activity = activity ?: return
        // This is the same permission check as ensureLocationPermission. When it returns true the
        // user gets a snackbar and the camera does not move.
        if (handleFragmentPermission(this)) {
            val parent = activity.findViewById<View>(android.R.id.content)
            Snackbar
                .make(parent, R.string.message_location_permission_denied, Snackbar.LENGTH_LONG)
                .show()
            return
        }
        if (!::osmMap.isInitialized) return
        // Set zoom and show current position
        osmMap.controller.setZoom(17.0)
        // Without a known location the map is only zoomed, and the missing location is recorded as
        // a non-fatal exception in Crashlytics.
        mapFragment.getMyLocation()?.apply {
            osmMap.controller.animateTo(this)
        } ?: FirebaseCrashlytics.getInstance().recordException(RuntimeException("OSM user location is null"))
    }

    override fun saveSnapshot(routeId: Long) {
        osmMap.saveViewSnapshot(context, routeId)
    }

    override fun onRouteLoaded(
        dataSet: LineDataSet,
        highlight: Highlight?,
        elevationInfo: RouteElevationInfoViewModel?,
        showEmptyState: Boolean
    ) {
        setMapPadding(
            defaultPadding,
            topPadding,
            defaultPadding,
            bottomPaddingExtra
        )
        // The padding is set before the shared route-loaded handling runs.
        super.onRouteLoaded(dataSet, highlight, elevationInfo, showEmptyState)
    }

    override fun hideEndCap() {
        super.hideEndCap()
        // Runs after the base class hides the end cap. The safe call means there may be no balloon
        // to dismiss.
        endCapBalloon?.dismiss()
    }

    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
    }

    override fun findCachedView(resId: Int): View? {
        // Only views that are found get cached, so an id missing from the layout is looked up
        // again on every call.
        var cached = osmViewCache[resId]
        if (cached == null) {
            cached = view?.findViewById<View>(resId)
            if (cached != null) {
                osmViewCache[resId] = cached
            }
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the hierarchy being destroyed, so they are dropped here.
        clearViewCache()
    }

    /**
     * Keyed by view resource id, and filled only by findCachedView.
     */
    val osmViewCache: MutableMap<Int, View> = mutableMapOf()

}
