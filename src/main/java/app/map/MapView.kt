package app.map

import android.view.MotionEvent

/**
 * The map screen's own view operations beyond the presenter's and the map states' callbacks:
 * screen-on, messages, the reset and stop buttons, the map style hooks and the view cache.
 */
interface MapView {
    fun allowScreenOff()

    fun onRouteError()

    fun showResetButton()

    fun invalidateMap()

    fun onMapStyleReady()

    fun toggleControls()

    fun showStopFab()

    fun startTracking()

    fun onRouteChangeRequested()

    fun clearViewCache()

    /** A touch on the map; nothing is done with it unless a map screen says so. */
    fun onMapTouch(event: MotionEvent) {
    }
}
