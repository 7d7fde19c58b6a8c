package app.map2

import activity.Route
import android.graphics.Color
import android.graphics.Paint
import androidx.core.graphics.ColorUtils
import map.geo.toCoordinateList
import java.util.HashMap
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.OverlayManager
import org.osmdroid.views.overlay.Polyline

class RoutePolylineManager {

    /**
     * One outlined route reused by addRoute; clickable routes are separate instances tracked in
     * routeIds.
     */
    private var routePolyline: Polyline = Polyline()
    private var outlinePolyline: Polyline = Polyline()
    /**
     * Maps each clickable polyline to its route id, which getRouteId returns.
     */
    private val routeIds: MutableMap<Polyline, Long?> = HashMap()

    fun addRoute(
        overlayManager: OverlayManager,
        route: Route,
        lineWidth: Float,
        routeColor: Int
    ) {
        routePolyline.outlinePaint.setColor(routeColor)
        routePolyline.outlinePaint.setStrokeWidth(lineWidth)
        routePolyline.outlinePaint.setStrokeCap(Paint.Cap.ROUND)
        routePolyline.isGeodesic = false
        routePolyline.setPoints(route.geoPoints.toCoordinateList())

        // Outline is darker and 1.5x wider than the route
        val outlineColor = ColorUtils.blendARGB(routeColor, Color.BLACK, 0.4f)
        outlinePolyline.outlinePaint.setColor(outlineColor)
        outlinePolyline.outlinePaint.setStrokeWidth(lineWidth * 1.5f)
        outlinePolyline.outlinePaint.setStrokeCap(Paint.Cap.ROUND)
        outlinePolyline.isGeodesic = false
        outlinePolyline.setPoints(route.geoPoints.toCoordinateList())

        // Add outline first (bottom layer), once: a redraw takes the earlier pair off
        overlayManager.remove(outlinePolyline)
        overlayManager.remove(routePolyline)
        overlayManager.add(outlinePolyline)
        // Add main route (top layer)
        overlayManager.add(routePolyline)
    }

    fun addClickableRoute(
        overlayManager: OverlayManager,
        route: Route,
        lineWidth: Float,
        routeColor: Int,
        onClick: (Polyline) -> Unit
    ) {
        val polyline = Polyline()
        polyline.outlinePaint.setColor(routeColor)
        polyline.outlinePaint.setStrokeWidth(lineWidth)
        polyline.outlinePaint.setStrokeCap(Paint.Cap.ROUND)
        polyline.isGeodesic = false
        polyline.setPoints(route.geoPoints.toCoordinateList())
        polyline.setOnClickListener { polylineClicked, mapView, eventPos ->
            onClick(polylineClicked)
            true
        }
        overlayManager.add(polyline)
        routeIds[polyline] = route.id
    }

    /**
     * Returns the stored route id, or null for a polyline this manager did not add as clickable.
     */
    fun getRouteId(polyline: Polyline): Long? {
        return routeIds[polyline]
    }

    /**
     * Moves only the outlined route; clickable polylines keep their original points.
     */
    fun updatePoints(points: List<GeoPoint>) {
        routePolyline.setPoints(points)
        outlinePolyline.setPoints(points)
    }

    fun removeRoute(overlayManager: OverlayManager) {
        overlayManager.remove(routePolyline)
        overlayManager.remove(outlinePolyline)
        // Removes a snapshot of the keys, then forgets the ids so getRouteId returns null
        // afterwards.
        overlayManager.removeAll(routeIds.keys.toList())
        routeIds.clear()
    }

    companion object
}
