/*
 * Hosts a Mapbox map inside this fragment and draws routes, an erase line, distance and perimeter
 * markers, route markers, a place marker and an elevation marker by rewriting GeoJSON sources and
 * adding layers to the loaded style. onCreateView adds or restores a child SupportMapFragment,
 * onMapReady stores the map and loads the saved or default style, and onStyleLoaded stores the
 * style, hands the "ROUTES" or "ROUTE" argument to the presenter and attaches camera, click and
 * location listeners. Drawing methods reach the map through the style field, which stays null
 * until the style has loaded, so their safe calls do nothing before then. Feature lists held here
 * mirror what each source shows, and each change rewrites the whole source from its list. Taps and
 * long presses are turned back into presenter calls.
 */
package app.map

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.graphics.ColorUtils

import activity.GeoPoint
import activity.Perimeter
import activity.Route

import ui.ViewIds
import config.PlacesAccessToken
import location.GeoLocation
import com.mapbox.mapboxsdk.maps.SupportMapFragment
import app.route.elevation.RouteElevationInfoViewModel
import app.ui.util.lazyDimensionInt
import app.ui.util.moveViewTo
import app.ui.util.saveMapboxSnapshot
import app.ui.util.scaleInAndShow
import app.ui.util.scaleInView
import app.util.LineWidths

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.maps.android.ui.IconGenerator
import com.jallalio.justdrawit.R
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.MapboxMapOptions
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

import com.mapbox.mapboxsdk.style.expressions.Expression

import map.geo.toGeoPoint
import map.geo.toMapboxLatLngBounds
import map.geo.toMapboxLatLng
import map.geo.toMapboxPoint
import map.geo.toMapboxPoints

import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.modes.RenderMode

class RouteMapFragment : BaseMapFragment(), OnMapReadyCallback {

    /**
     * Set only in onMapReady. Methods that may run earlier check isInitialized first, and the
     * others would throw UninitializedPropertyAccessException if they ran before the map was
     * ready.
     */
    private lateinit var mapboxMap: MapboxMap
    /**
     * Opened in onCreateView. It holds the chosen style URI under "mapbox_map_style", which
     * setMapStyle writes and onMapReady reads back.
     */
    private var prefs: SharedPreferences? = null

    private val mapTopPadding by lazyDimensionInt(R.dimen.JustDrawIt_Map_TopPadding)
    private val markerPadding by lazyDimensionInt(R.dimen.Design_10dp)
    /**
     * Half the side of the square hit area in handleMapClick, so a 24dp radius gives a 48dp square
     * around the tap.
     */
    private val clickableRadius by lazyDimensionInt(R.dimen.Design_24dp)

    /**
     * Layer ids added by drawAlternateRoute. clearRoutes walks this list to remove the layers, and
     * handleMapClick walks it to hit-test alternate routes.
     */
    private val routeLayerIds: MutableList<String> = ArrayList()
    /**
     * Border layer ids added alongside routeLayerIds. Only clearRoutes reads them, to remove those
     * layers.
     */
    private val routeBorderLayerIds: MutableList<String> = ArrayList()
    /**
     * Circle polygons for "distance-perimeters-source-id". The list is rebuilt on each
     * showPerimeters call.
     */
    private val perimeterFeatures: MutableList<Feature> = ArrayList()
    /**
     * Mirrors "route-markers-source-id". Every add or remove rewrites that source from this whole
     * list.
     */
    private val routeMarkerFeatures: MutableList<Feature> = ArrayList()
    /**
     * One feature per km marker. Its DISTANCE_KEY string also names that marker's image and symbol
     * layer.
     */
    private val distanceMarkerFeatures: MutableList<Feature> = ArrayList()
    private val perimeterMarkerFeatures: MutableList<Feature> = ArrayList()
    /**
     * Id of the route last passed to drawRoute. updateRoutePoints tags the refreshed line with it.
     */
    private var routeId: Long = 0
    /**
     * Last feature put into "elevation-marker-source-id" by addElevationMarker or
     * moveElevationMarker.
     */
    private var elevationMarkerFeature: Feature? = null
    private var placeMarkerFeature: Feature? = null

    /**
     * Either a new child fragment or the one restored by tag in onCreateView. findFeatureAt uses
     * its view's screen position as the origin for touches.
     */
    private lateinit var mapFragment: SupportMapFragment

    /**
     * Replaced by onStyleReloaded after setMapStyle, so later draws go to the new style.
     */
    private var style: Style? = null

    override fun setMapType(type: Int) {
    }

    /**
     * Reads the live camera zoom. This throws if it is read before onMapReady has set mapboxMap.
     */
    override val mapZoom: Float
        get() = mapboxMap.cameraPosition.zoom.toFloat()

    override fun hideElevationSheet() {
        super.hideElevationSheet()
    }

    /**
     * showEraseLine adds a layer under this same id, so the erase line is expected to go through
     * show, any number of updates, and then this removal.
     */
    override fun removeEraseLine() {
        val style = style
        style?.removeLayer("erase-route-layer-id")
        // An empty LineString clears the line but keeps the source, so updateEraseLine and
        // showEraseLine can refill it.
        val eraseRouteSource = style?.getSource("erase-route-source-id") as GeoJsonSource?
        if (eraseRouteSource != null) eraseRouteSource.setGeoJson(Feature.fromGeometry(LineString.fromLngLats(emptyList<Point>())))
    }

    override fun hideRouteSheet() {
        super.hideRouteSheet()
    }

    /**
     * Undoes drawRoute and drawAlternateRoute and clears the place, route and km markers. Sources
     * declared in buildStyleBuilder are emptied rather than removed, so later draws can refill
     * them. The per-route sources "route-source-id<id>" stay in the style, and drawAlternateRoute
     * removes one by id before it adds it again.
     */
    override fun clearRoutes() {
        // drawRoute hides this button, and it comes back here.
        this.view?.findViewById<FloatingActionButton?>(ViewIds.drawFab)?.show()
        val style = style
        style?.removeLayer("route-layer-id")
        style?.removeLayer("route-border-layer-id")
        val routeSource = style?.getSource("route-source-id") as GeoJsonSource?
        routeSource?.setGeoJson(Feature.fromGeometry(LineString.fromLngLats(emptyList<Point>())))
        this.placeMarkerFeature = null
        val placeMarkerSource = style?.getSource("place-marker-source-id") as GeoJsonSource?
        placeMarkerSource!!.setGeoJson(FeatureCollection.fromFeatures(emptyList<Feature>()))
        this.routeMarkerFeatures.clear()
        val routeMarkerSource = style?.getSource("route-markers-source-id") as GeoJsonSource?
        routeMarkerSource!!.setGeoJson(FeatureCollection.fromFeatures(this.routeMarkerFeatures))
        // Because DISTANCE_KEY names both the image and the layer, one string removes both for
        // each marker.
        for (feature in this.distanceMarkerFeatures) {
            style?.removeImage(feature.getStringProperty("DISTANCE_KEY"))
            style?.removeLayer(feature.getStringProperty("DISTANCE_KEY"))
        }
        this.distanceMarkerFeatures.clear()
        for (it in this.routeLayerIds) {
            style?.removeLayer(it)
        }
        this.routeLayerIds.clear()
        for (it in this.routeBorderLayerIds) {
            style?.removeLayer(it)
        }

        routeBorderLayerIds.clear();

        // Clear selected route that may have been passed as initial argument
        val args = arguments
        // onLocationUpdate reads "ROUTE" on each fix, so after this it frames the user instead of
        // the cleared route.
        args?.remove("ROUTE")
    }

    /**
     * Each view lookup is nullable, so a control missing from the layout is skipped without error.
     */
    override fun showMapControls() {
        this.view?.findViewById<ImageButton?>(ViewIds.menuButton)?.let {
            it.scaleInView()
        }
        this.view?.findViewById<FloatingActionButton?>(ViewIds.searchFab)?.let {
            it.show()
        }
        this.view?.findViewById<FloatingActionButton?>(ViewIds.mapTypeSelectorFab)?.let {
            it.show()
        }
    }

    /**
     * updateLocationTracking checks the permission again before it turns on the location
     * component.
     */
    override fun onLocationPermissionGranted() {
        updateLocationTracking()
    }

    /**
     * Distance 3 gives the key "distance-marker-3" and the icon text "3".
     */
    override fun addKmMarker(distance: Int, geoPoint: GeoPoint) {
        // IconGenerator needs an activity context, so a detached fragment draws nothing.
        val activity = activity ?: return
        val style = style
        // Skips when an entry already exists under this id, so a repeated distance doesn't add a
        // second feature.
        if (style?.getLayer("distance-marker-$distance") != null) return
        // Renders the distance text into a bitmap on the km background, which is tinted with
        // routeSettings.routeColor below so the markers match the route line.
        val distanceMarkerBuilder = IconGenerator(activity)
        val backgroundDrawable =
            resourceProvider.getDrawable(R.drawable.bg_map_km_marker) as GradientDrawable
        backgroundDrawable.setColor(ColorStateList.valueOf(routeSettings.routeColor))
        distanceMarkerBuilder.setBackground(backgroundDrawable)
        distanceMarkerBuilder.setContentPadding(designPadding4dp, 0, designPadding4dp, 0)
        distanceMarkerBuilder.setTextAppearance(R.style.MapDistanceMarker)

        // DISTANCE_KEY must equal the image id added below, because the symbol layer reads that
        // property by name. DISTANCE holds the number that removeKmMarkersAbove compares.
        val kmMarker: Feature = Feature.fromGeometry(geoPoint.toMapboxPoint())
        kmMarker.addStringProperty("DISTANCE_KEY", "distance-marker-$distance")
        kmMarker.addNumberProperty("DISTANCE", distance)
        distanceMarkerFeatures.add(kmMarker)
        // The icon is picked per feature by the DISTANCE_KEY expression, so "distance-marker-3"
        // must exist as an image before a feature that names it is drawn.
        style?.addImage("distance-marker-$distance", distanceMarkerBuilder.makeIcon(distance.toString()))
        style?.addLayer(
            SymbolLayer("distance-marker-$distance", "distance-markers-source-id")
                .withProperties(
                    PropertyFactory.iconImage(Expression.get("DISTANCE_KEY")),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconIgnorePlacement(true)
                )
        )

        // The source always receives the full list, so markers added earlier stay drawn.
        val distanceMarkerSource = style?.getSource("distance-markers-source-id") as GeoJsonSource?
        distanceMarkerSource?.setGeoJson(FeatureCollection.fromFeatures(distanceMarkerFeatures))
    }

    /**
     * For example, with markers for 1 to 5 and max 3, the markers for 4 and 5 lose their image and
     * layer and leave the list, while 1 to 3 stay. An empty list returns at once.
     */
    override fun removeKmMarkersAbove(max: Int) {
        if (distanceMarkerFeatures.isEmpty()) return
        val style = style

        // Remove KM markers that are missing a distance or lie beyond the given one
        val toRemove = distanceMarkerFeatures
            .filter { feature: Feature ->
                val value = feature.getNumberProperty("DISTANCE")
                // A feature whose DISTANCE is null is removed too. DISTANCE 3 with max 3 passes 3
                // <= 3, so it is kept.
                !(value != null && value.toInt() <= max)
            }
        for (feature in toRemove) {
            style?.removeImage(feature.getStringProperty("DISTANCE_KEY"))
            style?.removeLayer(feature.getStringProperty("DISTANCE_KEY"))
        }
        distanceMarkerFeatures.removeAll(toRemove)
    }

    /**
     * This only replaces the points. They stay hidden unless the layer from showEraseLine is
     * present.
     */
    override fun updateEraseLine(points: List<GeoPoint>) {
        val style = style
        val eraseRouteSource = style?.getSource("erase-route-source-id") as GeoJsonSource?
        if (eraseRouteSource != null) eraseRouteSource.setGeoJson(Feature.fromGeometry(LineString.fromLngLats(points.toMapboxPoints())))
    }

    /**
     * The width is scaled by 5 before LineWidths.of, so a width of 2 passes 10. The layer is added
     * on top of the layers already in the style.
     */
    override fun showEraseLine(points: List<GeoPoint>, width: Float, color: Int) {
        val style = style
        style?.addLayer(
            LineLayer("erase-route-layer-id", "erase-route-source-id")
                .withProperties(
                    PropertyFactory.lineColor(color),
                    PropertyFactory.lineWidth(LineWidths.of(5 * width)),
                    PropertyFactory.lineCap("round"),
                    PropertyFactory.lineJoin("round")
                )
        )
        val eraseRouteSource = style?.getSource("erase-route-source-id") as GeoJsonSource?
        if (eraseRouteSource != null) eraseRouteSource.setGeoJson(Feature.fromGeometry(LineString.fromLngLats(points.toMapboxPoints())))
    }

    /**
     * A route with no bounds returns without calling onRouteFitted. The 48 is the padding in
     * pixels around the bounds. The presenter hears onRouteFitted whether the animation finishes
     * or is cancelled.
     */
    override fun fitRoute(route: Route, withPadding: Boolean) {
        val latLngBounds = route.toMapboxLatLngBounds() ?: return
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 48), object : MapboxMap.CancelableCallback {
            override fun onCancel() {
                presenter.onRouteFitted()
            }

            override fun onFinish() {
                presenter.onRouteFitted()
            }
        })
    }

    /**
     * Each alternate route gets its own ids, suffixed with route.id. For example, id 42 gives
     * "route-layer-id42", "route-border-layer-id42" and "route-source-id42". The calls on the two
     * layer ids come before the call on the source id, because both layers read from that source.
     */
    override fun drawAlternateRoute(route: Route, width: Float, color: Int, pattern: String) {
        // Recorded so clearRoutes can walk them later. Drawing the same route id again
        // appends the id a second time.
        routeLayerIds.add("route-layer-id" + route.id)
        routeBorderLayerIds.add("route-border-layer-id" + route.id)
        val style = style
        style?.removeLayer("route-layer-id" + route.id)
        style?.removeLayer("route-border-layer-id" + route.id)
        style?.removeSource("route-source-id" + route.id)
        // The new source is filled only at the end, after both layers that read it have been
        // added.
        val routeSource = GeoJsonSource("route-source-id" + route.id)
        style?.addSource(routeSource)
        style?.addLayer(
            LineLayer("route-layer-id" + route.id, "route-source-id" + route.id)
                .withProperties(
                    PropertyFactory.lineColor(color),
                    PropertyFactory.lineWidth(LineWidths.of(width)),
                    PropertyFactory.lineCap("round"),
                    PropertyFactory.lineJoin("round")
                )
        )
        // Darker, wider copy of the line placed relative to the route layer as its border
        style?.addLayerBelow(
            LineLayer("route-border-layer-id" + route.id, "route-source-id" + route.id)
                .withProperties(
                    PropertyFactory.lineColor(
                        ColorUtils.blendARGB(
                            color,
                            Color.BLACK,
                            0.4f
                        )
                    ),
                    PropertyFactory.lineWidth(LineWidths.of(1.5f * width)),
                    PropertyFactory.lineCap("round"),
                    PropertyFactory.lineJoin("round")
                ), "route-layer-id" + route.id
        )

        val feature = Feature.fromGeometry(LineString.fromLngLats(route.geoPoints.toMapboxPoints()))
        // handleMapClick reads ROUTE_ID back from a tapped alternate layer and passes it to
        // presenter.selectRouteId.
        feature.addNumberProperty("ROUTE_ID", route.id)
        routeSource.setGeoJson(feature)
    }

    /**
     * Tags the line with routeId from the last drawRoute. It stays 0 before that call.
     */
    override fun updateRoutePoints(geoPoints: List<GeoPoint>) {
        // This swaps the geometry in the main route source. The line shows only while drawRoute's
        // layers are in the style.
        val style = style
        val routeSource = style?.getSource("route-source-id") as GeoJsonSource?
        val feature: Feature =
            Feature.fromGeometry(LineString.fromLngLats(geoPoints.toMapboxPoints()))
        feature.addNumberProperty("ROUTE_ID", routeId)
        routeSource?.setGeoJson(feature)
    }

    /**
     * A call made before onMapReady is logged to Crashlytics as a non-fatal exception and dropped.
     * Otherwise the single place feature replaces any earlier one in its source, and the camera
     * animates to it at zoom 17.
     */
    override fun showPlace(geoPoint: GeoPoint, latLngDms: String, placeText: String) {
        if (!this::mapboxMap.isInitialized) {
            FirebaseCrashlytics.getInstance()
                .recordException(RuntimeException("Mapbox map not initialized on showPlaceMarker"))
            return
        }

        val feature = Feature.fromGeometry(geoPoint.toMapboxPoint())
        feature.addStringProperty("PLACE_MARKER_LATLNG_DMS", latLngDms)
        this.placeMarkerFeature = feature
        val placeMarkerSource = style?.getSource("place-marker-source-id") as GeoJsonSource?
        if (placeMarkerSource != null) {
            placeMarkerSource.setGeoJson(feature)
        }
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(geoPoint.toMapboxLatLng(), 17.0))
    }

    override fun showMapTypeSelector() {
        val activity = activity ?: return
        // A bottom sheet that wraps its content, listing style names from
        // R.array.mapbox_map_style.
        val dialogHolder = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT))
        val titleItems =
            resources.getStringArray(R.array.mapbox_map_style_values)
        // The names and R.array.mapbox_map_style_values are matched by index. indexOf gives -1
        // when the current URI is not one of the values. The !! needs a loaded style.
        val currentIndex = titleItems.indexOf(style!!.getUri())
        dialogHolder.listItemsSingleChoice(
            R.array.mapbox_map_style,
            initialSelection = currentIndex
        ) { _, position, _ -> presenter.saveMapStyle(titleItems[position]) }
        dialogHolder.title(R.string.mapbox_map_style)
        dialogHolder.show()
    }

    /**
     * The URI is saved first, so the next onMapReady loads it. buildStyleBuilder then declares the
     * same sources, images and marker layers on the new style. onStyleReloaded only stores the new
     * style and does not rerun the presenter and listener setup that onStyleLoaded does.
     */
    override fun setMapStyle(style: String) {
        val editor = prefs?.edit()
        editor?.putString("mapbox_map_style", style)
        editor?.apply()
        mapboxMap.setStyle(buildStyleBuilder(style)) { style: Style ->
            onStyleReloaded(
                style
            )
        }
    }

    /**
     * Returns null before the map is ready.
     */
    override fun findFeatureAt(motionEvent: MotionEvent): GeoPoint? {
        if (!this::mapboxMap.isInitialized) return null
        // Screen coordinates are taken relative to the map view, whose pixels the projection uses.
        val origin = IntArray(2).also { mapFragment.view?.getLocationOnScreen(it) }
        // For example, with the map view at screen (0, 200) and a touch at raw (100, 500), the
        // projection gets (100, 300). If the map view is null, the origin stays (0, 0) and raw
        // coordinates are used as they are.
        val latLng = mapboxMap.projection.fromScreenLocation(PointF(motionEvent.rawX - origin[0], motionEvent.rawY - origin[1]))
        return latLng.toGeoPoint()
    }

    /**
     * Each perimeter label is used both as the id suffix and as the marker's text. Any line layer,
     * symbol layer and image left under that label by an earlier call are removed before new ones
     * are added, so showing the same labels again does not collide on ids.
     */
    override fun showPerimeters(perimeters: List<Perimeter>) {
        val activity = activity ?: return
        val style = style
        // One generator styles every perimeter marker in this call.
        val distanceMarkerBuilder = IconGenerator(activity)
        val backgroundDrawable = resourceProvider.getDrawable(R.drawable.bg_map_perimeter_marker)
        distanceMarkerBuilder.setBackground(backgroundDrawable)
        distanceMarkerBuilder.setContentPadding(designPadding4dp, 0, designPadding4dp, 0)
        distanceMarkerBuilder.setTextAppearance(R.style.MapDistanceMarker)

        // Only the perimeters passed now are drawn.
        perimeterFeatures.clear()
        perimeterMarkerFeatures.clear()
        for (perimeter in perimeters) {
            // Remove perimeter polygon line
            val lineLayer = style?.getLayer("distance-perimeters-layer-id" + perimeter.label)
            if (lineLayer != null) {
                style?.removeLayer(lineLayer.id)
            }
            // Remove perimeter distance marker
            val symbolLayer = style?.getLayer("perimeter-distance-marker-" + perimeter.label)
            if (symbolLayer != null) {
                style?.removeLayer(symbolLayer.id)
            }
            // getImage is checked first, so removeImage runs only for an image that exists.
            if (style != null) {
                if (style.getImage("perimeter-distance-marker-" + perimeter.label) != null)
                    style.removeImage("perimeter-distance-marker-" + perimeter.label)
            }
            style?.addLayer(
                LineLayer("distance-perimeters-layer-id" + perimeter.label,
                    "distance-perimeters-source-id")
                    .withProperties(
                        PropertyFactory.lineColor(resourceProvider.getColor(R.color.colorPerimeter)),
                        PropertyFactory.lineWidth(LineWidths.of(4.0f)),
                        PropertyFactory.lineJoin("round")
                    )
            )

            val polygon =
                perimeter.centerPoint.circlePolygon(perimeter.radiusInMeters)
            val polygonCircleFeature: Feature = Feature.fromGeometry(polygon)
            perimeterFeatures.add(polygonCircleFeature)

            // The label marker sits at radiusPoint. Its PERIMETER_DISTANCE_KEY property picks the
            // image added just below.
            val perimeterMarker: Feature = Feature.fromGeometry(perimeter.radiusPoint.toMapboxPoint())
            perimeterMarker.addStringProperty("PERIMETER_DISTANCE_KEY",
                "perimeter-distance-marker-" + perimeter.label)
            perimeterMarkerFeatures.add(perimeterMarker)
            style?.addImage("perimeter-distance-marker-" + perimeter.label,
                distanceMarkerBuilder.makeIcon((perimeter.label)))
            style?.addLayer(
                SymbolLayer("perimeter-distance-marker-" + perimeter.label,
                    "distance-perimeters-markers-source-id")
                    .withProperties(
                        PropertyFactory.iconImage(Expression.get("PERIMETER_DISTANCE_KEY")),
                        PropertyFactory.iconAllowOverlap(true),
                        PropertyFactory.iconIgnorePlacement(true)
                    )
            )
        }

        // The sources are set once after the loop, carrying the features gathered in it.
        val perimeterMarkerSource =
            style?.getSource("distance-perimeters-markers-source-id") as GeoJsonSource?
        perimeterMarkerSource?.setGeoJson(FeatureCollection.fromFeatures(perimeterMarkerFeatures))

        // Set polygon circle source
        val perimeterSource = style?.getSource("distance-perimeters-source-id") as GeoJsonSource?
        perimeterSource?.setGeoJson(FeatureCollection.fromFeatures(perimeterFeatures))
    }

    /**
     * handleFragmentPermission returning true is treated as no permission, so a snackbar is shown
     * and the camera does not move. With no last known location the method returns quietly.
     * Otherwise the camera jumps to the user and keeps the current zoom.
     */
    override fun showMyLocation() {
        val activity = activity ?: return
        if (handleFragmentPermission(this)) {
            Snackbar.make(activity.findViewById(android.R.id.content),
                R.string.message_location_permission_denied,
                Snackbar.LENGTH_LONG).show()
            return
        }

        val userLocation = mapboxMap.locationComponent.lastKnownLocation ?: return
        val location = GeoLocation(
            userLocation.latitude,
            userLocation.longitude,
            userLocation.accuracy
        )
        moveCameraTo(location, mapboxMap.cameraPosition.zoom.toFloat())
    }

    /**
     * Jumps without animation and keeps the current zoom. panTo animates instead.
     */
    override fun centerOn(geoPoint: GeoPoint) {
        val location = geoPoint.toMapboxLatLng()
        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, mapboxMap.cameraPosition.zoom))
    }

    /**
     * Adding the same point twice adds two features. removeMarker then takes out only the first
     * match.
     */
    override fun addRouteMarker(geoPoint: GeoPoint, name: String, desc: String) {
        val feature = Feature.fromGeometry(geoPoint.toMapboxPoint())
        // Stored as a JSON tree so removeMarker and handleMapClick can parse it back into a
        // GeoPoint. A marker is matched by GeoPoint equality after that round trip.
        feature.addProperty("GEOPOINT", Gson().toJsonTree(geoPoint))
        feature.addStringProperty("MARKER_NAME", name)
        feature.addStringProperty("MARKER_DESC", desc)
        routeMarkerFeatures.add(feature)
        val style = style
        val routeMarkerSource = style?.getSource("route-markers-source-id") as GeoJsonSource?
        if (routeMarkerSource != null) {
            routeMarkerSource.setGeoJson(FeatureCollection.fromFeatures(routeMarkerFeatures))
        }
    }

    /**
     * The layers and images made by moveElevationMarker stay in the style but have nothing left to
     * draw.
     */
    override fun removeElevationMarker() {
        val style = style
        val elevationMarkerSource = style?.getSource("elevation-marker-source-id") as GeoJsonSource?
        elevationMarkerSource?.setGeoJson(FeatureCollection.fromFeatures(emptyList<Feature>()))
    }

    /**
     * The feature has no properties, so it shows through "elevation-marker-layer-id" from
     * buildStyleBuilder with its fixed image.
     */
    override fun addElevationMarker(geoPoint: GeoPoint) {
        val feature = Feature.fromGeometry(geoPoint.toMapboxPoint())
        elevationMarkerFeature = feature
        val style = style
        val elevationMarkerSource = style?.getSource("elevation-marker-source-id") as GeoJsonSource?
        elevationMarkerSource?.setGeoJson(feature)
    }

    /**
     * Each feature's GEOPOINT is parsed back and compared with equals, and the loop stops at the
     * first match. The source is rewritten even when nothing matched. The !! below needs a loaded
     * style.
     */
    override fun removeMarker(geoPoint: GeoPoint) {
        var toRemove: Feature? = null
        for (feature in routeMarkerFeatures) {
            if (Gson().fromJson(feature.getProperty("GEOPOINT"),
                    GeoPoint::class.java) == geoPoint
            ) {
                toRemove = feature
                break
            }
        }
        if (toRemove != null) {
            routeMarkerFeatures.remove(toRemove)
        }
        val style = style

        val routeMarkerSource = style?.getSource("route-markers-source-id") as GeoJsonSource?
        routeMarkerSource!!.setGeoJson(FeatureCollection.fromFeatures(routeMarkerFeatures))
    }

    /**
     * The image and layer ids embed the formatted text. For example, "1.2 km" gives the image
     * "elevation-marker-image-id1.2 km" and the layer "elevation-marker-1.2 km-id". A layer is
     * added only once for each distinct text, while the image is added on every call.
     */
    override fun moveElevationMarker(geoPoint: GeoPoint, formattedDistance: String) {
        // Adds a layer for the elevation marker associated with input point
        val elevationMarker: Feature = Feature.fromGeometry(geoPoint.toMapboxPoint())
        elevationMarker.addStringProperty("DISTANCE_KEY", "elevation-marker-$formattedDistance")
        elevationMarkerFeature = elevationMarker
        val bitmap = this.createDistanceBitmap(formattedDistance)
        // createDistanceBitmap may return null, and then no image is added for this text.
        if (bitmap != null) {
            style?.addImage("elevation-marker-image-id$formattedDistance", bitmap)
        }

        if (style?.getLayer("elevation-marker-$formattedDistance-id") == null)
            style?.addLayer(
                SymbolLayer("elevation-marker-$formattedDistance-id", "elevation-marker-source-id")
                    .withProperties(
                        PropertyFactory.iconImage("elevation-marker-image-id$formattedDistance"),
                        PropertyFactory.iconAllowOverlap(true),
                        PropertyFactory.iconIgnorePlacement(true),
                        PropertyFactory.iconAnchor("bottom")
                    )
            )

        // The single feature replaces whatever the elevation source held.
        val elevationMarkerSource = style?.getSource("elevation-marker-source-id") as GeoJsonSource?
        elevationMarkerSource?.setGeoJson(elevationMarkerFeature)
    }

    /**
     * The presenter and the user location are updated on every fix. After that, follow mode
     * follows the user at the current zoom. A started route leaves the camera alone. Otherwise the
     * camera frames the "ROUTE" argument, or falls back to the user at zoom 17.
     */
    override fun onLocationUpdate(location: GeoLocation) {
        // Delegate update to presenter
        presenter.updateLocation(GeoPoint(location.latitude, location.longitude))
        // setUserLocation runs before any early return, so the location state stays current even
        // when the camera is not moved.
        setUserLocation(location)

        // Follow mode is checked first, so it moves the camera even after a route has started.
        if (isFollowMode) {
            moveCameraTo(location, mapboxMap.cameraPosition.zoom.toFloat())
            return
        }

        if (isRouteStarted) return
        // The camera calls below need the map.
        if (!this::mapboxMap.isInitialized) return
        // Move camera to route bounds or user location
        val route: Route? = arguments?.getParcelable("ROUTE")
        val routeBounds = if (route != null) route.toMapboxLatLngBounds() else null
        if (routeBounds != null) {
            // This runs on every fix while follow mode is off and no route has started, so the
            // camera goes back to the route bounds, or to the user at zoom 17, each time a
            // location arrives.
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(routeBounds, 48))
        } else {
            moveCameraTo(location)
        }
    }

    /**
     * Centres the end-cap overlay on the route's last point. For example, a point projected to
     * (300, 400) with a 40 by 40 overlay passes (280, 380) to moveViewTo. Nothing moves while the
     * camera is moving.
     */
    override fun showEndCap(lastPoint: GeoPoint) {
        // isCameraLocked is set true when a camera move starts and false when the camera is idle.
        if (isCameraLocked) return
        val tapLocation =
            mapboxMap.projection.toScreenLocation(lastPoint.toMapboxLatLng())
        val markerOverlay = view?.findViewById<FrameLayout?>(ViewIds.routeEndCap) ?: return
        markerOverlay.moveViewTo(
            tapLocation.x - markerOverlay.width / 2,
            tapLocation.y - markerOverlay.height / 2)
        val view = view?.findViewById<FrameLayout?>(ViewIds.routeEndCap)
        if (view != null) {
            view.scaleInAndShow()
        }
    }

    /**
     * Animates for 500 ms with no completion callback.
     */
    override fun panTo(geoPoint: GeoPoint) {
        val mapPoint = geoPoint.toMapboxLatLng()
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(mapPoint), 500, null)
    }

    override fun showRouteSheet() {
        super.showRouteSheet()
    }

    /**
     * Uses the unsuffixed ids, which are kept apart from the per-route ids created in
     * drawAlternateRoute.
     */
    override fun drawRoute(route: Route, width: Float, color: Int, pattern: String) {
        // clearRoutes shows this button again.
        this.view?.findViewById<FloatingActionButton?>(ViewIds.drawFab)?.hide()
        val style = style
        // These fixed ids are the ones clearRoutes removes, which lets a later drawRoute add them
        // again. handleMapClick hit-tests "route-layer-id".
        style?.addLayer(
            LineLayer("route-layer-id", "route-source-id")
                .withProperties(
                    PropertyFactory.lineColor(color),
                    PropertyFactory.lineWidth(LineWidths.of(width)),
                    PropertyFactory.lineCap("round"),
                    PropertyFactory.lineJoin("round")
                )
        )
        // The border blends 40% toward black and is 1.5 times as wide, so it shows as an edge
        // around the line. For example, red 0xFFFF0000 becomes 0xFF990000, and a width of 4 gives
        // a border of 6.
        style?.addLayerBelow(
            LineLayer("route-border-layer-id", "route-source-id")
                .withProperties(
                    PropertyFactory.lineColor(
                        ColorUtils.blendARGB(
                            color,
                            Color.BLACK,
                            0.4f
                        )
                    ),
                    PropertyFactory.lineWidth(LineWidths.of(width * 1.5f)),
                    PropertyFactory.lineCap("round"),
                    PropertyFactory.lineJoin("round")
                ), "route-layer-id"
        )
        // Stored before the feature is built, so updateRoutePoints tags its refreshed line with
        // this same id.
        routeId = route.id
        val routeSource = style?.getSource("route-source-id") as GeoJsonSource?
        val feature: Feature =
            Feature.fromGeometry(LineString.fromLngLats(route.geoPoints.toMapboxPoints()))
        feature.addNumberProperty("ROUTE_ID", routeId)
        if (routeSource != null) {
            routeSource.setGeoJson(feature)
        }
    }

    /**
     * Any exception from saving the snapshot is logged to Crashlytics and not rethrown.
     */
    override fun saveSnapshot(routeId: Long) {
        try {
            mapboxMap.saveMapboxSnapshot(context, routeId)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onRouteLoaded(
        dataSet: com.github.mikephil.charting.data.LineDataSet,
        highlight: com.github.mikephil.charting.highlight.Highlight?,
        elevationInfo: RouteElevationInfoViewModel?,
        showEmptyState: Boolean,
    ) {
        super.onRouteLoaded(dataSet, highlight, elevationInfo, showEmptyState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The base class inflates the layout that holds R.id.mapContainer, where the child map
        // fragment is placed.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        prefs = context?.getSharedPreferences("jdi.mapbox.prefs",
            Context.MODE_PRIVATE)
        // Mapbox is initialised with the access token from remote config before any map fragment
        // is created here.
        Mapbox.getInstance(requireActivity(), remoteConfig.getString(PlacesAccessToken))
        // The tag check keeps a recreated view from adding a second map fragment; it asks the
        // restored one for its map instead.
        if (childFragmentManager.findFragmentByTag("MAPBOX_MAP_FRAGMENT_TAG") == null) {
            val options =
                MapboxMapOptions.createFromAttributes(requireActivity(), null)
            // The compass sits at the top start corner, inset by markerPadding from the side and
            // mapTopPadding from the top.
            options.compassGravity(Gravity.TOP or Gravity.START)
            options.compassMargins(intArrayOf(markerPadding, mapTopPadding, 0, 0))
            mapFragment = SupportMapFragment.newInstance(options)
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.mapContainer, mapFragment, "MAPBOX_MAP_FRAGMENT_TAG").commit()
            // getMapAsync calls onMapReady on this fragment once the map exists, in both branches.
            mapFragment.getMapAsync(this)
        } else {
            mapFragment = childFragmentManager.findFragmentByTag("MAPBOX_MAP_FRAGMENT_TAG") as SupportMapFragment
            mapFragment.getMapAsync(this)
        }
        return view
    }

    /**
     * With no saved style, the outdoors style URI is used. The callback runs only after the style,
     * with its declared sources, has loaded.
     */
    override fun onMapReady(mapboxMap: MapboxMap) {
        this.mapboxMap = mapboxMap
        val style = prefs?.getString("mapbox_map_style", null)
            ?: "mapbox://styles/mapbox/outdoors-v11"
        mapboxMap.setStyle(buildStyleBuilder(style)) { style: Style ->
            onStyleLoaded(
                mapboxMap,
                style
            )
        }
    }

    /**
     * Defaults to zoom 17 and does nothing before the map is ready.
     */
    private fun moveCameraTo(location: GeoLocation, zoom: Float = 17.0f) {
        if (!this::mapboxMap.isInitialized) return
        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(
            location.latitude, location.longitude),
            zoom.toDouble()))
    }

    /**
     * Every source that later code fetches by id is declared here empty, so getSource finds it
     * after load. Only the route marker, place marker and elevation marker layers are built in.
     * The other sources get their layers from the draw methods. The elevation layer does not allow
     * overlap, so collisions can hide it, unlike the other two.
     */
    private fun buildStyleBuilder(style: String): Style.Builder {
        return Style.Builder()
            .fromUri(style)
            .withSources(GeoJsonSource("route-source-id"),
                GeoJsonSource("erase-route-source-id"),
                GeoJsonSource("distance-markers-source-id"),
                GeoJsonSource("route-markers-source-id"),
                GeoJsonSource("elevation-marker-source-id"),
                GeoJsonSource("place-marker-source-id"),
                GeoJsonSource("distance-perimeters-source-id"),
                GeoJsonSource("distance-perimeters-markers-source-id"))
            .withImage("marker-image-id", resourceProvider.getDrawable(R.drawable.ic_marker))
            .withImage("place-marker-image-id",
                resourceProvider.getDrawable(R.drawable.ic_place))
            .withImage("elevation-marker-image-id",
                resourceProvider.getDrawable(R.drawable.ic_elevation_marker))
            .withLayer(
                SymbolLayer("marker-layer-id", "route-markers-source-id")
                    .withProperties(
                        PropertyFactory.iconImage("marker-image-id"),
                        PropertyFactory.iconAllowOverlap(true),
                        PropertyFactory.iconIgnorePlacement(true),
                        PropertyFactory.iconAnchor("bottom")
                    )
            )
            .withLayer(
                SymbolLayer("place-marker-layer-id", "place-marker-source-id")
                    .withProperties(
                        PropertyFactory.iconImage("place-marker-image-id"),
                        PropertyFactory.iconAllowOverlap(true),
                        PropertyFactory.iconIgnorePlacement(true),
                        PropertyFactory.iconAnchor("bottom")
                    )
            )
            .withLayer(
                SymbolLayer("elevation-marker-layer-id",
                    "elevation-marker-source-id")
                    .withProperties(
                        PropertyFactory.iconImage("elevation-marker-image-id"),
                        PropertyFactory.iconAllowOverlap(false),
                        PropertyFactory.iconIgnorePlacement(false),
                        PropertyFactory.iconAnchor("bottom")
                    )
            )
    }

    /**
     * The style field is set first, so presenter calls made from here find a style to draw into.
     * "ROUTES" takes precedence over "ROUTE", and showRoute may receive null when neither argument
     * is set.
     */
    private fun onStyleLoaded(mapboxMap: MapboxMap, style: Style) {
        this.style = style
        val args = arguments
        val selectedRoutes: ArrayList<Route>? = args?.getParcelableArrayList("ROUTES")
        if (selectedRoutes != null) {
            presenter.setProvidedRoutes(selectedRoutes)
        } else {
            presenter.showRoute(arguments?.getParcelable("ROUTE"))
        }
        addMapListeners()
        setMapClickListeners(mapboxMap)
        updateLocationTracking()
    }

    /**
     * Unlike onStyleLoaded, this adds no listeners, which keeps the ones already on the map from
     * being added twice.
     */
    private fun onStyleReloaded(style: Style) {
        this.style = style
    }

    /**
     * Camera start and idle events toggle isCameraLocked, which showEndCap checks. Idle also
     * notifies the presenter.
     */
    private fun addMapListeners() {
        mapboxMap.addOnCameraIdleListener { onCameraIdle() }
        mapboxMap.addOnCameraMoveStartedListener { onCameraMoveStarted() }
    }

    private fun onCameraMoveStarted() {
        isCameraLocked = true
    }

    private fun onCameraIdle() {
        isCameraLocked = false
        presenter.onCameraIdle()
    }

    private fun setMapClickListeners(mapboxMap: MapboxMap) {
        mapboxMap.addOnMapClickListener { point: LatLng ->
            handleMapClick(
                mapboxMap,
                point
            )
        }
        mapboxMap.addOnMapLongClickListener { point: LatLng -> handleMapLongClick(point) }
    }

    /**
     * Checks in order route markers, the main route, then alternate routes in the order they were
     * drawn. The first hit goes to the presenter and returns true to consume the click, and no hit
     * returns false.
     */
    private fun handleMapClick(mapboxMap: MapboxMap, point: LatLng): Boolean {
        val pixel = mapboxMap.projection
            .toScreenLocation(point)
        val clickedPoint = mapboxMap.queryRenderedFeatures(pixel, "marker-layer-id")
        if (clickedPoint.isNotEmpty()) {
            // The marker's GeoPoint comes back from the JSON that addRouteMarker stored under
            // GEOPOINT.
            val geoPoint = Gson().fromJson(clickedPoint[0]
                .getProperty("GEOPOINT"),
                GeoPoint::class.java)
            presenter.selectMarker(geoPoint)
            return true
        }

        // Create a larger clickable area to avoid the need for precise clicks
        val screenArea: RectF =
            RectF(pixel.x - clickableRadius,
                pixel.y - clickableRadius,
                pixel.x + clickableRadius,
                pixel.y + clickableRadius
            )
        val routeFeatureList =
            mapboxMap.queryRenderedFeatures(screenArea, "route-layer-id")
        if (routeFeatureList.isNotEmpty()) {
            // Assumes every feature in this layer carries ROUTE_ID, as drawRoute and
            // updateRoutePoints set it.
            val routeId = routeFeatureList[0].getNumberProperty("ROUTE_ID").toLong()
            presenter.selectRouteId(routeId)
            return true
        }

        // Alternate layers are only hit-tested when the main route layer has no features in the
        // area.
        for (routeLayerId in routeLayerIds) {
            val layerFeatureList =
                mapboxMap.queryRenderedFeatures(screenArea, routeLayerId)
            if (layerFeatureList.isNotEmpty()) {
                val routeId = layerFeatureList[0].getNumberProperty("ROUTE_ID").toLong()
                presenter.selectRouteId(routeId)
                return true
            }
        }
        return false
    }

    /**
     * Every long press adds a waypoint and is consumed.
     */
    private fun handleMapLongClick(point: LatLng): Boolean {
        presenter.addWaypoint(point.toGeoPoint())
        return true
    }

    /**
     * This needs the map, an attached activity and a loaded style, and returns quietly if any is
     * missing. COMPASS render mode also draws the device bearing on the puck.
     */
    private fun enableLocationComponent() {
        if (!this::mapboxMap.isInitialized) return
        val activity = activity ?: return
        val style = style ?: return
        val locationComponent = mapboxMap.locationComponent
        locationComponent.activateLocationComponent(LocationComponentActivationOptions.builder(activity, style)
            .build())
        locationComponent.isLocationComponentEnabled = true
        locationComponent.renderMode = RenderMode.COMPASS
    }

    /**
     * Same permission convention as showMyLocation: a true result from handleFragmentPermission
     * stops here before the location component is enabled.
     */
    private fun updateLocationTracking() {
        if (handleFragmentPermission(this)) return
        enableLocationComponent()
        bindLifecycle(this)
    }

    companion object {
        /**
         * onStyleLoaded reads "ROUTES" and passes the list to presenter.setProvidedRoutes.
         */
        fun forRoutes(routes: List<Route>): RouteMapFragment {
            val fragment = RouteMapFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("ROUTES", ArrayList(routes))
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The route may be null. onStyleLoaded then passes null to presenter.showRoute, and
         * onLocationUpdate frames the user instead.
         */
        fun forRoute(route: Route?): RouteMapFragment {
            val fragment = RouteMapFragment()
            val bundle = Bundle()
            bundle.putParcelable("ROUTE", route)
            fragment.arguments = bundle
            return fragment
        }
    }
}
