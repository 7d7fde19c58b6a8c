/*
 * Hosts an osmdroid MapView. onCreateView builds the view and onActivityCreated then adds overlays
 * to it, so the lateinit mapView must exist before that second step. Zoom, rotation, centre and
 * tile source are written to SharedPreferences in onPause and read back at the end of
 * onActivityCreated. After the map's first layout, a Timer runs ScheduledTask 1500 ms later, which
 * posts CallbackRunnable to the UI thread to call the parent's onMapReady. Raw touches and
 * gestures go to the parent as MapEventListener without being consumed, so the map still pans and
 * zooms.
 */
package app.map3

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.map3.events.MapEventListener
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.views.overlay.CopyrightOverlay
import org.osmdroid.views.overlay.compass.CompassOverlay
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay
import java.util.Timer

/**
 * Just a Map.
 */
class MapFragment : Fragment() {

    /**
     * Stays null until onActivityCreated, and every access uses safe calls, so earlier saves do
     * nothing and earlier reads return their defaults.
     */
    private var prefs: SharedPreferences? = null
    private lateinit var mapView: MapView
    private lateinit var locationOverlay: MyLocationNewOverlay
    private lateinit var copyrightOverlay: CopyrightOverlay;
    private lateinit var rotationGestureOverlay: RotationGestureOverlay
    private lateinit var compassOverlay: CompassOverlay


    interface ParentCallback {
        fun onMapReady()
    }

    fun setTileSource(tileSource: String) {
        mapView.setTileSource(TileSourceFactory.getTileSource(tileSource))
        // Stores the name read back from the tile provider, not the argument, so the saved name is
        // the source the map actually holds.
        prefs?.edit()?.putString("tilesource", mapView.tileProvider.tileSource.name())?.apply()
    }

    fun getSavedTileSource(): String {
        // Falls back to the default source's name when prefs are unset or no tile source was ever
        // saved.
        return prefs?.getString("tilesource", null) ?: TileSourceFactory.DEFAULT_TILE_SOURCE.name()
    }

    fun getMapView(): MapView {
        return mapView;
    }

    fun getMyLocation(): GeoPoint? {
        return this.locationOverlay.getMyLocation()
    }

    /**
     * Notifies the parent fragment 1.5 seconds after the map's first layout.
     */
    private fun scheduleParentCallback(context: FragmentActivity, fragment: MapFragment, v: View, left: Int, top: Int, right: Int, bottom: Int) {
        // Timer runs the task on its own background thread, which is why ScheduledTask hops back
        // to the UI thread before calling the parent.
        Timer().schedule(ScheduledTask(context, fragment), 1500)
    }

    private fun restoreMapState() {
        // Zoom is saved as a Float and widened here, and it defaults to 1 on first launch.
        mapView.controller.setZoom((prefs?.getFloat("zoomLevelDouble", 1f) ?: 1f).toDouble())
        mapView.setMapOrientation(prefs?.getFloat("orientation", 0f) ?: 0f, false)
        // Coordinates are kept as strings so the full Double survives the round trip, where
        // putFloat would round a value such as 48.137154 to about seven significant digits.
        val latitudeString = prefs?.getString("latitudeString", "1.0") ?: "1.0"
        val longitudeString = prefs?.getString("longitudeString", "1.0") ?: "1.0"
        mapView.setExpectedCenter(GeoPoint(latitudeString.toDouble(), longitudeString.toDouble()))
        val tilesource = prefs?.getString("tilesource", null) ?: TileSourceFactory.DEFAULT_TILE_SOURCE.name()
        mapView.setTileSource(TileSourceFactory.getTileSource(tilesource))
    }

    private fun saveMapState() {
        // Key names must match those read in restoreMapState and getSavedTileSource.
        prefs?.edit()?.apply {
            putString("tilesource", mapView.tileProvider.tileSource.name())
            putFloat("orientation", mapView.mapOrientation)
            putString("latitudeString", mapView.mapCenter.latitude.toString())
            putString("longitudeString", mapView.mapCenter.longitude.toString())
            putFloat("zoomLevelDouble", mapView.zoomLevelDouble.toFloat())
            apply()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no activity it returns early, which leaves prefs null and adds no overlays.
        val context = activity ?: return
        prefs = context.getSharedPreferences("jdi.osm.prefs", Context.MODE_PRIVATE)
        // Location Overlay
        val locationProvider = GpsMyLocationProvider(context)
        locationOverlay = MyLocationNewOverlay(locationProvider, mapView)
        locationOverlay.enableMyLocation()
        mapView.overlays.add(locationOverlay)
        // Copyright Overlay
        copyrightOverlay = CopyrightOverlay(context)
        mapView.overlays?.add(copyrightOverlay)
        // Rotation Overlay
        rotationGestureOverlay = RotationGestureOverlay(mapView)
        rotationGestureOverlay.isEnabled = true
        mapView.overlays.add(rotationGestureOverlay)
        // Compass Overlay
        compassOverlay = CompassOverlay(context, mapView)
        compassOverlay.enableCompass()
        compassOverlay.setCompassCenter(35f, 135f)
        mapView.overlays.add(compassOverlay)
        // Enable ability to pinch zoom
        mapView.setMultiTouchControls(true)
        // Scale tiles on high density
        mapView.setTilesScaledToDpi(true)
        // Passes the layout bounds through, but only the delayed parent notification depends on
        // this listener.
        mapView.addOnFirstLayoutListener { v, left, top, right, bottom ->
            scheduleParentCallback(context, this, v, left, top, right, bottom)
        }
        // Runs after the overlays are set up, so a saved tile source replaces the map's default
        // one.
        restoreMapState()
    }

    /**
     * Called BEFORE onActivityCreated
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mapView = MapView(inflater.context)
        // With destroy mode off, the map is not torn down on window detach, and onDestroyView
        // calls onDetach itself.
        mapView.setDestroyMode(false)
        // The parent must implement MapEventListener or be absent, since this cast throws for any
        // other parent.
        mapView.setOnTouchListener(MapTouchListener(inflater.context, parentFragment as MapEventListener?))
        return mapView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapView.onDetach()
    }

    override fun onPause() {
        // Saves before the map pauses, while its centre and zoom still reflect the last user
        // gesture.
        saveMapState()
        mapView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    private class MapTouchListener(context: Context, private val listener: MapEventListener?) : View.OnTouchListener, GestureDetector.OnGestureListener {

        private val gestureDetector = GestureDetector(context, this)

        /**
         * Returning true on down lets the detector go on to report taps and long presses.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onShowPress(e: MotionEvent) {
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            listener?.onMapSingleTap()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return false
        }

        override fun onLongPress(e: MotionEvent) {
            listener?.onMapLongPress(e)
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return false
        }

        /**
         * Down and up are reported raw before gesture detection, and returning false leaves the
         * event for the MapView's own panning and zooming.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> listener?.onMapTouchDown()
                MotionEvent.ACTION_UP -> listener?.onMapTouchUp()
            }
            gestureDetector.onTouchEvent(event)
            return false;
        }

    }

    companion object {
        fun create(): MapFragment {
            return MapFragment()
        }
    }

}
