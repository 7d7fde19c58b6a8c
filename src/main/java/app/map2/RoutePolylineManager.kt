package app.map2

import activity.Route
import android.graphics.Color
import android.graphics.Paint
import androidx.core.graphics.ColorUtils
import map.geo.toCoordinateList
import java.util.HashMap

class RoutePolylineManager {

    /**
     * One outlined route reused by addRoute; clickable routes are separate instances tracked in
     * dummyPolylines.
     */
    private var routePolyline: ki.k_2 = ki.k_2()
    private var outlinePolyline: ki.k_2 = ki.k_2()
    /**
     * Maps each clickable polyline to its route id, which getDuration returns.
     */
    private val dummyPolylines: MutableMap<ki.k_2, Long?> = HashMap()

    fun addRoute(
        overlayManager: ki.g_2,
        route: Route,
        lineWidth: Float,
        routeColor: Int
    ) {
        routePolyline.R().setColor(routeColor)
        routePolyline.R().setStrokeWidth(lineWidth)
        routePolyline.R().setStrokeCap(Paint.Cap.ROUND)
        routePolyline.b0(false)
        routePolyline.Z(toCoordinateList(route.geoPoints))

        // Outline is darker and 1.5x wider than the route
        val outlineColor = ColorUtils.blendARGB(routeColor, Color.BLACK, 0.4f)
        outlinePolyline.R().setColor(outlineColor)
        outlinePolyline.R().setStrokeWidth(lineWidth * 1.5f)
        outlinePolyline.R().setStrokeCap(Paint.Cap.ROUND)
        outlinePolyline.b0(false)
        outlinePolyline.Z(toCoordinateList(route.geoPoints))

        // Add outline first (bottom layer)
        overlayManager.add(outlinePolyline)
        // Add main route (top layer)
        overlayManager.add(routePolyline)
    }

    fun addClickableRoute(
        overlayManager: ki.g_2,
        route: Route,
        lineWidth: Float,
        routeColor: Int,
        onClick: (ki.k_2) -> Unit
    ) {
        val polyline = ki.k_2()
        polyline.R().setColor(routeColor)
        polyline.R().setStrokeWidth(lineWidth)
        polyline.R().setStrokeCap(Paint.Cap.ROUND)
        polyline.b0(false)
        polyline.Z(toCoordinateList(route.geoPoints))
        polyline.d0 { polylineClicked, mapView, eventPos ->
            onClick(polylineClicked)
            true
        }
        overlayManager.add(polyline)
        dummyPolylines[polyline] = route.id
    }

    /**
     * Returns the stored route id, or null for a polyline this manager did not add as clickable.
     */
    fun getDuration(polyline: ki.k_2): Long? {
        return dummyPolylines[polyline]
    }

    /**
     * Moves only the outlined route; clickable polylines keep their original points.
     */
    fun updatePoints(points: List<ii.f_2>) {
        routePolyline.Z(points)
        outlinePolyline.Z(points)
    }

    fun removeRoute(overlayManager: ki.g_2) {
        overlayManager.remove(routePolyline)
        overlayManager.remove(outlinePolyline)
        // Removes a snapshot of the keys, then forgets the ids so getDuration returns null
        // afterwards.
        overlayManager.removeAll(dummyPolylines.keys.toList())
        dummyPolylines.clear()
    }

    companion object
}
