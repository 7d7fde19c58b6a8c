/*
 * Handles a rubber-band erase gesture over a route, drawing the stroke as the finger moves and
 * collecting its points. Touch events first pass a movement filter; Down starts the erase line,
 * Move extends it, and Up removes it and passes the points, the route and the zoom to
 * ErasePointsState. Confirming, drawing or closing restores the map UI and picks the next state.
 */
package app.mapstate

import activity.GeoPoint
import activity.Route
import app.map.TouchEvent
import com.jallalio.justdrawit.R
import kotlin.math.abs

class EraseStrokeState(bundle: MapStateBundle, private val zoom: Float, private var route: Route) : MapState(bundle) {

    /**
     * Map positions of the stroke, in touch order; filled only by Down and Move events and handed
     * over as a whole on Up.
     */
    private val points = mutableListOf<GeoPoint>()

    /**
     * Screen coordinates of the last move that passed the threshold; both start at zero.
     */
    private var lastX = 0F
    private var lastY = 0F

    private fun redrawStroke() {
        actions.showEraseLine(points, localDataSource.routeWidth,
                resourcesProvider.getColor(R.color.eraseColor))
    }

    /**
     * A move counts only if it is at least 2 px away on some axis from the last accepted point, so
     * slow drift adds up. For example, with the last point at (10, 10), an event at (11, 11.5) is
     * dropped, while (13, 10) is kept and becomes the new reference.
     */
    private fun isSignificantMove(mapEvent: TouchEvent): Boolean {
        val x = mapEvent.x
        val y = mapEvent.y

        if (abs(lastX - x) < 2f && abs(lastY - y) < 2f) {
            return false
        }

        lastX = x
        lastY = y

        return true
    }

    override fun onConfirm(): MapState {
        actions.tintDrawFab(R.color.colorIcons, R.color.colorAccent)
        actions.hideSnapFab()
        actions.hideDrawingOverlay()
        actions.unlockDrawer()
        actions.showMapControls()

        // Only a route that still has segments goes back to editing; an emptied one returns to the
        // ready state.
        return if (route.hasSegments()) {
            RouteEditState(bundle, route)
        } else {
            ReadyState(bundle)
        }
    }

    /**
     * The draw button leaves erasing and draws on from the route.
     */
    override fun startDrawing(): MapState = RouteRecordingState(bundle, route)

    override fun onMapEvent(mapEvent: TouchEvent, position: GeoPoint): MapState {
        // Up always passes so the gesture can end even without movement; Down and Move are dropped
        // when too small.
        if (!isSignificantMove(mapEvent) && mapEvent !is TouchEvent.Up) {
            return this
        }

        when (mapEvent) {
            is TouchEvent.Down -> {
                points.add(position)
                redrawStroke()
                return this
            }
            is TouchEvent.Move -> {
                points.add(position)
                actions.updateEraseLine(points)
                return this
            }
            is TouchEvent.Up -> {
                actions.removeEraseLine()
                return ErasePointsState(bundle, route, points, zoom)
            }
            is TouchEvent.Unknown -> return this
        }
    }

    /**
     * Clears every drawn route, not only the one being erased.
     */
    override fun closeRoute(): MapState {
        actions.hideRouteSheet()
        actions.clearRoutes()
        return ReadyState(bundle)
    }

    companion object
}
