/*
 * Draws routes, markers, perimeters and an erase line on a Google Map and passes map gestures to a
 * presenter. onCreateView attaches or reuses a child SupportMapFragment and requests its map;
 * onMapReady stores the map and sets padding, listeners, style, camera tracking and the location
 * layer. onMapLoaded then hands the route or routes from the fragment arguments to the presenter.
 * The overridden drawing methods keep what they add in fields (marker lists, the erase polyline,
 * the route renderer) so that clearRoutes and the remove methods can take it off again. Most of
 * them use googleMap directly and so only work after onMapReady; a few check isInitialized first.
 */
package app.map

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.analytics.MapStyleEvent
import app.map2.GoogleRouteRenderer
import app.route.elevation.RouteElevationInfoViewModel
import app.ui.util.hide
import app.ui.util.moveViewTo
import app.ui.util.saveGoogleMapSnapshot
import app.ui.util.scaleInAndShow
import app.ui.util.toBitmapDescriptor
import activity.GeoPoint
import activity.Perimeter
import activity.Route
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jallalio.justdrawit.R
import com.jallalio.justdrawit.utils.ui.PreferenceMapStyle
import map.geo.toGeoPoint
import map.geo.toLatLng
import map.geo.toLatLngBounds
import map.geo.toLatLngList
import map.geo.toPolylineOptions
import location.GeoLocation
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.gms.maps.SupportMapFragment
import com.github.mikephil.charting.highlight.Highlight
import com.google.maps.android.ui.IconGenerator

class GoogleMapFragment : BaseMapFragment(), OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {

    /**
     * onMapLoaded reads ARG_ROUTES first and falls back to ARG_ROUTE only when no list was stored,
     * so each factory picks which presenter path runs.
     */
    companion object Factory {
        private const val ARG_ROUTES = "ROUTES"
        private const val ARG_ROUTE = "ROUTE"

        fun createWithRoutes(routes: List<Route>): GoogleMapFragment =
            GoogleMapFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_ROUTES, ArrayList(routes))
                }
            }

        /**
         * route may be null; onMapLoaded then passes null to showRoute.
         */
        fun createWithRoute(route: Route?): GoogleMapFragment =
            GoogleMapFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_ROUTE, route)
                }
            }
    }

    private lateinit var mapFragment: SupportMapFragment
    /**
     * Assigned in onMapReady; members that read it earlier throw unless they check isInitialized.
     */
    private lateinit var googleMap: GoogleMap
    private var myLocationButton: View? = null
    /**
     * Created by showEraseLine; updateEraseLine and removeEraseLine do nothing while it is null.
     */
    private var eraseLine: Polyline? = null

    /** Marker to show elevation info **/
    private var elevationMarker: Marker? = null

    /** Marker of the selected place **/
    private var placeMarker: Marker? = null
    /**
     * Untagged markers from addRouteMarker, matched by position in removeMarker and all removed in
     * clearRoutes.
     */
    private var routeMarkers: MutableList<Marker> = arrayListOf()
    /**
     * Each marker's tag holds its Int distance, which removeKmMarkersAbove compares against the
     * progress value.
     */
    private val distanceMarkers: MutableList<Marker> = arrayListOf()

    /** Helper class to handle polylines on google map **/
    private val polylineHelper: GoogleRouteRenderer by lazy { GoogleRouteRenderer() }

    //region OnMapReadyCallback implementation

    override fun onMapReady(googleMap: GoogleMap) {
        // Stored first because the helper calls below read the googleMap field rather than the
        // parameter.
        this.googleMap = googleMap
        // The bottom padding stays at defaultPadding until a sheet or route is shown; those
        // methods reset it.
        googleMap.setPadding(defaultPadding, topPadding, defaultPadding, defaultPadding)
        setMapListeners(googleMap)
        applyMapStyle(googleMap)
        setCameraListeners()
        setupLocationLayer()
        findMyLocationButton()
    }

    /**
     * Example: if the arguments hold ARG_ROUTES, even as an empty list, setProvidedRoutes gets it;
     * otherwise showRoute gets the single route or null.
     */
    override fun onMapLoaded() {
        arguments
            ?.getParcelableArrayList<Route>(ARG_ROUTES)?.let { routes ->
                presenter.setProvidedRoutes(routes)
            } ?: presenter.showRoute(
            arguments?.getParcelable(ARG_ROUTE)
        )
    }

    /**
     * Walks from a view inside the map fragment to its parent and looks up another child there.
     * The view it finds is hidden and is later clicked from showMyLocation.
     */
    private fun findMyLocationButton() {
        // Guards against calls made before onCreateView has assigned mapFragment.
        if (!::mapFragment.isInitialized) return
        myLocationButton = mapFragment.view?.findViewById<View>(Integer.parseInt("1"))
            ?.parent
            ?.let { it as? View }
            ?.findViewById(Integer.parseInt("2"))
        myLocationButton?.let { it.hide() }
    }

    private fun setMapListeners(map: GoogleMap) {
        map.run {
            setOnMapLoadedCallback(this@GoogleMapFragment)

            setOnMapLongClickListener { latLng ->
                presenter.addWaypoint(latLng.toGeoPoint())
            }

            // Tagged markers (elevation, perimeter and km markers) are not selected. Returning
            // true consumes every marker click, so the map never runs its default click behaviour.
            setOnMarkerClickListener { marker ->
                if (marker.tag == null) {
                    presenter.selectMarker(marker.position.toGeoPoint())
                }
                true
            }

            // The renderer maps the clicked polyline back to the id of its route.
            setOnPolylineClickListener { polyline ->
                val id = polylineHelper.getRouteId(polyline)
                presenter.selectRouteId(id)
            }
        }
    }

    private fun setCameraListeners() {
        googleMap.setOnCameraIdleListener {
            // Move start sets the lock and idle clears it. showEndCap skips repositioning
            // while the camera is moving.
            isCameraLocked = false
            presenter.onCameraIdle()
        }
        googleMap.setOnCameraMoveStartedListener {
            isCameraLocked = true
        }

        setupZoomWarning()
    }

    /**
     * Both the analytics entry name and the style text come from the same titleRes resource;
     * MapStyleOptions expects that text to be a JSON style.
     */
    private fun applyMapStyle(map: GoogleMap) {
        // Configure map settings
        googleMap.mapType = routeSettings.mapTypeCode
        val mapStyle = PreferenceMapStyle.MapStyle.fromIndex(routeSettings.mapStyle)
        analytics.logEvent(
            MapStyleEvent,
            Bundle().apply { putString("map_style", resources.getResourceEntryName(mapStyle.titleRes)) }
        )
        map.setMapStyle(MapStyleOptions(resourceProvider.readRawText(mapStyle.titleRes)))
        map.isBuildingsEnabled = routeSettings.is3DBuildings
    }

    /**
     * zoomWarningShown and snackbar are locals captured by the listener, so the warning shows at
     * most once per registration. Example: zooming to 12 shows it, zooming to 15 dismisses it, and
     * zooming back to 12 shows nothing.
     */
    private fun setupZoomWarning() {
        var zoomWarningShown = false
        var snackbar: Snackbar? = null
        googleMap.setOnCameraMoveListener {
            val zoom = googleMap.cameraPosition.zoom
            if (zoom < 14) {
                if (!zoomWarningShown && routeSettings.shouldShowZoomWarning()) {
                    // Skips the warning while detached, where requireActivity would throw.
                    activity ?: return@setOnCameraMoveListener
                    snackbar = Snackbar.make(
                        requireActivity().findViewById(android.R.id.content),
                        R.string.message_zoom_warning,
                        Snackbar.LENGTH_INDEFINITE
                    )
                        .setAction(R.string.word_ok) {
                            routeSettings.incrementZoomWarningCounter()
                        }
                    snackbar?.show()
                    zoomWarningShown = true
                }
            } else {
                snackbar?.dismiss()
                snackbar = null
            }
        }
    }

    /**
     * Defaults to zoom 17; follow mode passes the current zoom so the user's zoom is kept.
     */
    private fun moveCameraTo(location: GeoLocation, zoom: Float = 17f) {
        if (!::googleMap.isInitialized) return
        googleMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    location.latitude,
                    location.longitude
                ),
                zoom
            )
        )
    }

    //endregion

    //region Permissions handling and location request

    @SuppressLint("MissingPermission")
    private fun enableMyLocation() {
        if (!::googleMap.isInitialized) return
        // Only reached from setupLocationLayer after handleFragmentPermission returned false,
        // which is why the lint check is suppressed.
        googleMap.isMyLocationEnabled = true
    }

    private fun setupLocationLayer() {
        // When handleFragmentPermission returns true, neither the location layer nor the lifecycle
        // binding is set up. onLocationPermissionGranted calls this again, so granting the
        // permission later takes effect.
        if (handleFragmentPermission(this)) return

        enableMyLocation()

        bindLifecycle(this)
    }


    //endregion

    //region BaseMapFragment implementation

    override fun onLocationPermissionGranted() {
        // Repeats the setup skipped before the grant, then looks up the location button again so
        // it can be found and hidden now that the layer is enabled.
        setupLocationLayer()
        findMyLocationButton()
    }

    /**
     * Throws if read before onMapReady.
     */
    override val mapZoom: Float
        get() = googleMap.cameraPosition.zoom

    override fun showMyLocation() {
        activity ?: return
        // Permission is denied. Notify user about it and return
        if (handleFragmentPermission(this)) {
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                R.string.message_location_permission_denied,
                Snackbar.LENGTH_LONG
            )
                .show()

            return
        }

        // Press icon in map view to recalculate real location
        myLocationButton?.callOnClick()
    }

    override fun onRouteLoaded(
        dataSet: LineDataSet,
        highlight: Highlight?,
        elevationInfo: RouteElevationInfoViewModel?,
        showEmptyState: Boolean
    ) {
        // Map padding shifts the camera's centre and the fit area, so the larger bottom padding
        // keeps route content above the sheet opened by the base class.
        googleMap.setPadding(defaultPadding, topPadding, defaultPadding, bottomPaddingExtra)
        super.onRouteLoaded(dataSet, highlight, elevationInfo, showEmptyState)
    }

    override fun hideRouteSheet() {
        googleMap.setPadding(defaultPadding, topPadding, defaultPadding, defaultPadding)
        super.hideRouteSheet()
    }

    override fun removeEraseLine() {
        eraseLine?.remove()
    }

    override fun hideElevationSheet() {
        googleMap.setPadding(defaultPadding, topPadding, defaultPadding, defaultPadding)
        super.hideElevationSheet()
    }

    override fun removeElevationMarker() {
        elevationMarker?.remove()
    }

    /**
     * bottomPadding applies while the sheet is open; hideRouteSheet and hideElevationSheet return
     * to defaultPadding.
     */
    override fun showRouteSheet() {
        googleMap.setPadding(defaultPadding, topPadding, defaultPadding, bottomPadding)
        super.showRouteSheet()
    }


    override fun clearRoutes() {
        polylineHelper.removeRoutes()
        placeMarker?.remove()
        routeMarkers.forEach(Marker::remove)
        routeMarkers.clear()
        distanceMarkers.forEach(Marker::remove)
        distanceMarkers.clear()
        // Dropping ARG_ROUTE makes later onLocationUpdate calls centre on the user instead of
        // fitting that route.
        arguments?.remove(ARG_ROUTE)
    }

    /**
     * Example: with markers tagged 1, 2 and 3 and progress 2, only the marker tagged 3 is removed.
     * A marker without an Int tag is removed too.
     */
    override fun removeKmMarkersAbove(progress: Int) {
        if (distanceMarkers.isEmpty()) return
        // filter builds a separate list, so removeAll does not change the list being iterated.
        distanceMarkers.filter { currentMarker ->
            val progressTag = currentMarker.tag as? Int
            progressTag == null || progressTag > progress
        }.apply {
            this.forEach(Marker::remove)
            distanceMarkers.removeAll(this)
        }
    }

    override fun findFeatureAt(motionEvent: MotionEvent): GeoPoint? {
        if (!::googleMap.isInitialized) return null
        val projection = googleMap.projection
        // The event's screen coordinates, taken relative to the map view, are converted to a map
        // position through the current projection.
        val origin = IntArray(2).also { mapFragment.view?.getLocationOnScreen(it) }
        // Example: rawX 500 and rawY 800 with the map view at screen (0, 200) gives the point
        // (500, 600). If the map view is null, the origin stays (0, 0) and the raw coordinates are
        // used as they are.
        return projection.fromScreenLocation(Point(motionEvent.rawX.toInt() - origin[0], motionEvent.rawY.toInt() - origin[1]))
            .toGeoPoint()
    }

    override fun addElevationMarker(geoPoint: GeoPoint) {
        // Only one elevation marker exists at a time; the previous one is removed first.
        elevationMarker?.remove()
        elevationMarker = googleMap.addMarker(
            MarkerOptions()
                .position(geoPoint.toLatLng())
                .icon(resourceProvider.getDrawable(R.drawable.ic_elevation_marker).toBitmapDescriptor())
        )

        // A non-null tag makes the marker click listener ignore this marker.
        elevationMarker?.tag = "non_clickable"
    }

    override fun drawRoute(route: Route, width: Float, color: Int, pattern: String) {
        polylineHelper.addOutlinedRoute(googleMap, route, width, color, pattern)
    }

    override fun updateRoutePoints(geoPoints: List<GeoPoint>) {
        polylineHelper.updatePoints(geoPoints.toLatLngList())
    }

    override fun panTo(geoPoint: GeoPoint) {
        googleMap.setPadding(defaultPadding, topPadding, defaultPadding, bottomPadding)
        // The padding is applied before the 500 ms animation, so the target is centred in the area
        // not covered by the sheet.
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(geoPoint.toLatLng()), 500, null)
    }

    override fun moveElevationMarker(geoPoint: GeoPoint, formattedDistance: String) {
        // The icon changes only when createDistanceBitmap returns a bitmap; otherwise the old icon
        // moves to the new position.
        createDistanceBitmap(formattedDistance)?.let { newMarkerIcon ->
            elevationMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(newMarkerIcon))
        }
        elevationMarker?.position = geoPoint.toLatLng()
    }

    override fun updateEraseLine(points: List<GeoPoint>) {
        eraseLine?.points = points.toLatLngList()
    }

    override fun removeMarker(geoPoint: GeoPoint) {
        // Matching uses exact LatLng equality, and only the first matching marker is removed from
        // the map and the list.
        routeMarkers.find { it.position == geoPoint.toLatLng() }?.let { it.remove(); routeMarkers.remove(it) }
    }

    /**
     * Needs an attached activity for IconGenerator. One generator is styled once and reused for
     * every perimeter label.
     */
    override fun showPerimeters(perimeters: List<Perimeter>) {
        if (activity == null) return
        val distanceMarkerBuilder = IconGenerator(requireActivity()).apply {
            setBackground(resourceProvider.getDrawable(R.drawable.bg_map_perimeter_marker))
            setContentPadding(designPadding4dp, 0, designPadding4dp, 0)
            setTextAppearance(R.style.MapDistanceMarker)
        }
        perimeters.forEach { perimeter ->
            googleMap.addCircle(
                CircleOptions()
                    .center(perimeter.centerPoint.toLatLng())
                    .radius(perimeter.radiusInMeters)
                    .strokeWidth(4f)
                    .strokeColor(resourceProvider.getColor(R.color.colorPerimeter))
            )
            val newMarker = googleMap.addMarker(
                MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(distanceMarkerBuilder.makeIcon(perimeter.label)))
                    .position(perimeter.radiusPoint.toLatLng())
                    .anchor(0.5f, 0.5f)
            )
            // Tagged so that clicks on the label are ignored.
            newMarker?.tag = "non_clickable"
        }
    }

    override fun setMapType(mapType: Int) {
        if (!::googleMap.isInitialized) return
        googleMap.mapType = mapType
    }

    /**
     * The presenter and user location are always updated first. Follow mode then moves the camera
     * at the current zoom, and a started route leaves the camera alone. Otherwise the camera fits
     * ARG_ROUTE with 48 px padding, or centres on the user at zoom 17 when there is no route.
     */
    override fun onLocationUpdate(location: GeoLocation) {
        presenter.updateLocation(GeoPoint(location.latitude, location.longitude))
        setUserLocation(location)

        // Keep camera locked to user location
        if (isFollowMode) {
            moveCameraTo(location, googleMap.cameraPosition.zoom)
            return
        } else if (isRouteStarted) {
            return
        }

        if (!::googleMap.isInitialized) return

        // If the route exists but toLatLngBounds returns null, both lets yield null, so the elvis
        // branch centres on the user.
        arguments?.getParcelable<Route>(ARG_ROUTE)?.let { route ->
            route.toLatLngBounds()?.let { bounds ->
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 48))
                return
            }
        } ?: moveCameraTo(location)
    }

    override fun addRouteMarker(geoPoint: GeoPoint, name: String, desc: String) {
        // When addMarker returns null, the ?: return exits before add, so the list holds only real
        // markers.
        routeMarkers.add(
            googleMap.addMarker(
                MarkerOptions().position(geoPoint.toLatLng())
                    .title(name)
                    .snippet(desc)
                    .icon(resourceProvider.getDrawable(R.drawable.ic_marker).toBitmapDescriptor())
            ) ?: return
        )
    }

    override fun showEraseLine(points: List<GeoPoint>, width: Float, color: Int) {
        // Kept so that updateEraseLine can change its points and removeEraseLine can take it off.
        eraseLine = googleMap.addPolyline(points.toPolylineOptions(width, color))
    }

    override fun showPlace(geoPoint: GeoPoint, latLngDms: String, placeText: String) {
        if (!::googleMap.isInitialized) {
            // A call made before the map is ready is recorded as a non-fatal error instead of
            // crashing.
            FirebaseCrashlytics.getInstance().recordException(RuntimeException("Google Maps not initialized on showPlaceMarker"))
            return
        }
        // Only one place marker is shown at a time; the previous one is removed before the camera
        // animates to zoom 17.
        placeMarker?.remove()
        placeMarker = googleMap.addMarker(
            MarkerOptions()
                .position(geoPoint.toLatLng())
                .title(placeText)
                .snippet(latLngDms)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place))
        )

        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                geoPoint.toLatLng(),
                17f
            )
        )
    }

    override fun saveSnapshot(routeId: Long) {
        // Snapshot failures are recorded and not passed on to the caller.
        try {
            googleMap.saveGoogleMapSnapshot(context, routeId)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun addKmMarker(distance: Int, geoPoint: GeoPoint) {
        activity ?: return
        val distanceMarkerBuilder = IconGenerator(requireActivity()).apply {
            // The km background is cast to GradientDrawable so it can be tinted with the route
            // colour; the label is the distance as text, for example 3 becomes "3".
            setBackground(
                (resourceProvider.getDrawable(R.drawable.bg_map_km_marker) as GradientDrawable).apply {
                    setColor(ColorStateList.valueOf(routeSettings.routeColor))
                }
            )
            setContentPadding(designPadding4dp, 0, designPadding4dp, 0)
            setTextAppearance(R.style.MapDistanceMarker)
        }
        googleMap.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(distanceMarkerBuilder.makeIcon(distance.toString())))
                .position(geoPoint.toLatLng())
                .anchor(0.5f, 0.5f)
        )
            ?.let { newMarker ->
                newMarker.tag = distance
                distanceMarkers.add(newMarker)
            }
    }

    override fun drawAlternateRoute(route: Route, width: Float, color: Int, pattern: String) {
        // Unlike drawRoute, which calls addOutlinedRoute, this draws with addRoute.
        polylineHelper.addRoute(googleMap, route, width, color, pattern)
    }

    override fun centerOn(geoPoint: GeoPoint) {
        val latLng = geoPoint.toLatLng()
        // Moves instantly and keeps the current zoom.
        googleMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLng,
                googleMap.cameraPosition.zoom
            )
        )
    }

    override fun fitRoute(route: Route, withPadding: Boolean) {
        if (withPadding)
            googleMap.setPadding(defaultPadding, topPadding, defaultPadding, bottomPadding)
        // A route without bounds returns here, before any camera move or presenter call.
        val bounds = route.toLatLngBounds() ?: return
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(bounds, 48),
            object : GoogleMap.CancelableCallback {
                override fun onCancel() {
                    presenter.onRouteFitted()
                }

                override fun onFinish() {
                    presenter.onRouteFitted()
                }
            }
        )
    }

    override fun showEndCap(lastPoint: GeoPoint) {
        // Ignore marker move when camera is moving
        if (isCameraLocked) return

        // Example: a projected point of (300, 400) with a 40 x 40 container moves it to (280,
        // 380); width / 2 is integer division, so a width of 41 also subtracts 20.
        val point = googleMap.projection.toScreenLocation(lastPoint.toLatLng())
        val markerContainer = view?.findViewById<FrameLayout>(R.id.routeEndCap) ?: return
        markerContainer.moveViewTo(
            point.x.toFloat() - markerContainer.width / 2,
            point.y.toFloat() - markerContainer.height / 2
        )
        markerContainer.scaleInAndShow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //endregion

    //region Fragment lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base view provides mapContainer, which hosts the child map fragment.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val mapFragmentTag = "GOOGLE_MAP_FRAGMENT_TAG"
        // A new map fragment is only created when none with this tag exists; a recreated view
        // asks the restored one for its map. mapFragment is assigned only here, which is why
        // findMyLocationButton checks isInitialized.
        if (childFragmentManager.findFragmentByTag(mapFragmentTag) == null) {
            mapFragment = SupportMapFragment.newInstance()
            childFragmentManager.beginTransaction().add(
                R.id.mapContainer, mapFragment,
                mapFragmentTag
            ).commit()
            // getMapAsync calls onMapReady once the map is available, on both the new and the
            // restored path.
            mapFragment.getMapAsync(this)
        } else {
            mapFragment = childFragmentManager.findFragmentByTag(mapFragmentTag) as SupportMapFragment
            mapFragment.getMapAsync(this)
        }
        return view
    }
    //endregion
}
