// Stand-in for the Google Maps SDK's CameraUpdate and CameraUpdateFactory (play-services-maps is
// not served): each update works out the camera it leads to from the current projection.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.log2
import kotlin.math.min

class CameraUpdate internal constructor(internal val positionFor: (Projection) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { CameraPosition(latLng, zoom) }

    @JvmStatic
    fun newLatLng(latLng: LatLng) = CameraUpdate { p -> CameraPosition(latLng, p.camera.zoom) }

    @JvmStatic
    fun zoomTo(zoom: Float) = CameraUpdate { p -> CameraPosition(p.camera.target, zoom) }

    /** The largest zoom at which the bounds fit the padded view with padding px on each side. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { p ->
        check(p.width > 0 && p.height > 0) { "Map size can't be 0. Most likely, layout has not yet occured for the map view." }
        val spanX = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude)
        val spanY = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude)
        val availableX = (p.width - p.padding[0] - p.padding[2] - 2 * padding).coerceAtLeast(1)
        val availableY = (p.height - p.padding[1] - p.padding[3] - 2 * padding).coerceAtLeast(1)
        val zoomX = if (spanX > 0) log2(availableX / (256 * spanX)) else 21.0
        val zoomY = if (spanY > 0) log2(availableY / (256 * spanY)) else 21.0
        CameraPosition(bounds.center, min(min(zoomX, zoomY), 21.0).toFloat())
    }
}
