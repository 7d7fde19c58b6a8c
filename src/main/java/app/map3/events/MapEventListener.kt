package app.map3.events

import android.view.MotionEvent

/**
 * Touches on the OpenStreetMap view, passed on by [app.map3.MapFragment] to a parent fragment
 * that implements this.
 */
interface MapEventListener {
    fun onMapSingleTap()

    fun onMapLongPress(e: MotionEvent)

    fun onMapTouchDown()

    fun onMapTouchUp()
}
