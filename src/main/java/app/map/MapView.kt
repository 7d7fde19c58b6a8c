package app.map

import android.view.MotionEvent

/**
 * The map screen's own view operations beyond the presenter's and the map states' callbacks:
 * button states, the fab menu, messages, the upgrade screen and the view cache.
 */
interface MapView {
    fun onSnapLoading()

    fun resetSaveButton()

    fun allowScreenOff()

    fun onRouteError()

    fun showResetButton()

    fun invalidateMap()

    fun onMapStyleReady()

    fun onCenterRequested()

    fun onNavigationLoading()

    fun onGpxReady()

    fun showStopFab()

    fun startTracking()

    fun onRouteChangeRequested()

    fun showUpgrade()

    fun openFabMenu()

    fun showGenericError()

    fun clearViewCache()

    /** A touch on the map; nothing is done with it unless a map screen says so. */
    fun onMapTouch(event: MotionEvent) {
    }
}
