// Stand-in for the Google Maps SDK's GoogleMap (play-services-maps is not served): a plain
// renderer stand-in. Markers, polylines and circles are kept in memory and drawn as shapes by the
// stand-in map view (no tiles); the camera follows a Web Mercator projection over that view.
// Camera and load callbacks are posted to the main thread, as the SDK delivers them.
package com.google.android.gms.maps

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

class GoogleMap internal constructor(private val view: MapRendererView?) {

    constructor() : this(null)

    fun interface SnapshotReadyCallback {
        fun onSnapshotReady(snapshot: Bitmap?)
    }

    fun interface OnMapLoadedCallback {
        fun onMapLoaded()
    }

    fun interface OnMapLongClickListener {
        fun onMapLongClick(point: LatLng)
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnPolylineClickListener {
        fun onPolylineClick(polyline: Polyline)
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    fun interface OnCameraMoveStartedListener {
        fun onCameraMoveStarted(reason: Int)

        companion object {
            const val REASON_GESTURE = 1
            const val REASON_API_ANIMATION = 2
            const val REASON_DEVELOPER_ANIMATION = 3
        }
    }

    fun interface OnCameraMoveListener {
        fun onCameraMove()
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    private val handler = Handler(Looper.getMainLooper())
    private val markerList = mutableListOf<Marker>()
    private val polylineList = mutableListOf<Polyline>()
    private val circleList = mutableListOf<Circle>()

    val markers: List<Marker> get() = markerList.toList()
    val polylines: List<Polyline> get() = polylineList.toList()
    val circles: List<Circle> get() = circleList.toList()

    var mapType: Int = MAP_TYPE_NORMAL
        set(value) {
            field = value
            redraw()
        }
    var isMyLocationEnabled = false
        set(value) {
            field = value
            onMyLocationEnabled(value)
        }
    internal var onMyLocationEnabled: (Boolean) -> Unit = {}
    var isBuildingsEnabled = true
    var mapStyle: MapStyleOptions? = null
        private set

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set

    internal var padding = IntArray(4)
        private set

    private var mapLoadedCallback: OnMapLoadedCallback? = null
    private var longClickListener: OnMapLongClickListener? = null
    private var markerClickListener: OnMarkerClickListener? = null
    private var polylineClickListener: OnPolylineClickListener? = null
    private var cameraIdleListener: OnCameraIdleListener? = null
    private var cameraMoveStartedListener: OnCameraMoveStartedListener? = null
    private var cameraMoveListener: OnCameraMoveListener? = null

    val projection: Projection
        get() = Projection(cameraPosition, view?.width ?: 0, view?.height ?: 0, padding)

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding = intArrayOf(left, top, right, bottom)
        redraw()
    }

    /** Keeps the style; returns true, as the SDK does for a style it could parse. */
    fun setMapStyle(style: MapStyleOptions?): Boolean {
        mapStyle = style
        return true
    }

    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback?) {
        mapLoadedCallback = callback
        // The stand-in has nothing to load: the callback comes on the next main-thread turn.
        handler.post { mapLoadedCallback?.onMapLoaded() }
    }

    fun setOnMapLongClickListener(listener: OnMapLongClickListener?) { longClickListener = listener }
    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) { markerClickListener = listener }
    fun setOnPolylineClickListener(listener: OnPolylineClickListener?) { polylineClickListener = listener }
    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) { cameraIdleListener = listener }
    fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?) { cameraMoveStartedListener = listener }
    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) { cameraMoveListener = listener }

    fun moveCamera(update: CameraUpdate) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_API_ANIMATION, null)
    }

    fun animateCamera(update: CameraUpdate) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_API_ANIMATION, null)
    }

    fun animateCamera(update: CameraUpdate, callback: CancelableCallback?) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_API_ANIMATION, callback)
    }

    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) {
        changeCamera(update, OnCameraMoveStartedListener.REASON_API_ANIMATION, callback)
    }

    /** A gesture or an animation: the camera jumps to its end and the listeners hear of it. */
    internal fun changeCamera(update: CameraUpdate, reason: Int, callback: CancelableCallback?) {
        cameraMoveStartedListener?.onCameraMoveStarted(reason)
        cameraPosition = update.positionFor(projection)
        redraw()
        handler.post {
            cameraMoveListener?.onCameraMove()
            callback?.onFinish()
            cameraIdleListener?.onCameraIdle()
        }
    }

    fun addMarker(options: MarkerOptions): Marker? =
        Marker(options, ::redraw) { markerList.remove(it); redraw() }.also { markerList.add(it); redraw() }

    fun addPolyline(options: PolylineOptions): Polyline =
        Polyline(options, ::redraw) { polylineList.remove(it); redraw() }.also { polylineList.add(it); redraw() }

    fun addCircle(options: CircleOptions): Circle =
        Circle(options) { circleList.remove(it); redraw() }.also { circleList.add(it); redraw() }

    internal fun longClick(point: LatLng) {
        longClickListener?.onMapLongClick(point)
    }

    /** A tap on a marker goes to the marker listener; else a tap on a clickable line to its listener. */
    internal fun click(marker: Marker?, polyline: Polyline?) {
        if (marker != null) markerClickListener?.onMarkerClick(marker)
        else if (polyline != null) polylineClickListener?.onPolylineClick(polyline)
    }

    private fun redraw() {
        view?.invalidate()
    }

    /** Answers at once with null, as the SDK does when it cannot take a snapshot. */
    fun snapshot(callback: SnapshotReadyCallback) {
        callback.onSnapshotReady(null)
    }

    companion object {
        const val MAP_TYPE_NONE = 0
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
        const val MAP_TYPE_TERRAIN = 3
        const val MAP_TYPE_HYBRID = 4
    }
}
