package app.map2

import activity.Route
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import map.geo.toPolylineOptions
import java.util.HashMap

class GoogleRouteRenderer {

    private var routePolyline: Polyline? = null
    private var outlinePolyline: Polyline? = null
    /**
     * Key is the drawn polyline, value the route id that getRouteId returns.
     */
    private val routeIds: MutableMap<Polyline, Long?> = HashMap()

    fun addRoute(
        googleMap: GoogleMap,
        route: Route,
        lineWidth: Float,
        routeColor: Int,
        pattern: String
    ) {
        // Dotted routes keep their width and color, others are drawn wider and darker
        val polyline = if (pattern != "dot") {
            // Not stored in routePolyline, so updatePoints never moves it; only removeRoutes takes
            // it off.
            googleMap.addPolyline(
                toPolylineOptions(
                    route,
                    lineWidth * 1.5f,
                    ColorUtils.blendARGB(routeColor, Color.BLACK, 0.4f),
                    pattern
                )
            )
        } else {
            googleMap.addPolyline(toPolylineOptions(route, lineWidth, routeColor, pattern))
        }

        // Remember the route id of the polyline
        routeIds[polyline] = route.id
    }

    // Add route with a darker outline below it, in place of the pair drawn before
    fun addOutlinedRoute(
        googleMap: GoogleMap,
        route: Route,
        lineWidth: Float,
        routeColor: Int,
        pattern: String
    ) {
        outlinePolyline?.remove()
        routePolyline?.let { it.remove(); routeIds.remove(it) }
        // 1. Darker, wider outline drawn first; dotted routes get none
        outlinePolyline = if (pattern != "dot") {
            // Width 8 gives an outline 12 wide under the 8-wide route.
            googleMap.addPolyline(
                toPolylineOptions(
                    route,
                    1.5f * lineWidth,
                    ColorUtils.blendARGB(routeColor, Color.BLACK, 0.4f),
                    pattern
                )
            )
        } else {
            null
        }

        // 2. Colored route on top
        val routeOptions = toPolylineOptions(
            route,
            lineWidth,
            routeColor,
            pattern
        )
        // Only this line is mapped to the route id; the outline is untracked, so getRouteId
        // returns null for it.
        routePolyline = googleMap.addPolyline(routeOptions)

        // Remember the route id of the polyline
        routeIds[routePolyline!!] = route.id
    }

    fun getRouteId(polyline: Polyline): Long? {
        return routeIds[polyline]
    }

    /**
     * Does nothing before addOutlinedRoute; for dotted routes only the top line moves.
     */
    fun updatePoints(points: List<LatLng>) {
        routePolyline?.setPoints(points)
        outlinePolyline?.setPoints(points)
    }

    /**
     * Removes everything drawn by both add methods and forgets all stored route ids.
     */
    fun removeRoutes() {
        outlinePolyline?.remove()
        routePolyline?.remove()
        routeIds.keys.forEach { it.remove() }
        routeIds.clear()
    }

    companion object
}
