// Stand-in for the Google Maps SDK's Projection (play-services-maps is not served): Web Mercator
// over the map view, 256 px for the whole world at zoom 0, the camera target in the middle of the
// view's padded area.
package com.google.android.gms.maps

import android.graphics.Point
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.tan

class Projection internal constructor(
    internal val camera: CameraPosition,
    internal val width: Int,
    internal val height: Int,
    internal val padding: IntArray
) {
    private val worldSize = 256.0 * 2.0.pow(camera.zoom.toDouble())
    private val centerX = padding[0] + (width - padding[0] - padding[2]) / 2.0
    private val centerY = padding[1] + (height - padding[1] - padding[3]) / 2.0

    fun toScreenLocation(location: LatLng): Point {
        val x = (worldX(location.longitude) - worldX(camera.target.longitude)) * worldSize + centerX
        val y = (worldY(location.latitude) - worldY(camera.target.latitude)) * worldSize + centerY
        return Point(x.roundToInt(), y.roundToInt())
    }

    fun fromScreenLocation(point: Point): LatLng {
        val wx = worldX(camera.target.longitude) + (point.x - centerX) / worldSize
        val wy = worldY(camera.target.latitude) + (point.y - centerY) / worldSize
        val longitude = wx * 360.0 - 180.0
        val latitude = Math.toDegrees(2 * atan(exp(PI * (1 - 2 * wy))) - PI / 2)
        return LatLng(latitude, longitude)
    }

    /** Metres per screen pixel at a latitude. */
    internal fun metersPerPixel(latitude: Double): Double =
        kotlin.math.cos(Math.toRadians(latitude)) * 2 * PI * 6378137.0 / worldSize

    companion object {
        /** Position on the zoom-0 world, 0..1. */
        internal fun worldX(longitude: Double) = (longitude + 180.0) / 360.0

        internal fun worldY(latitude: Double): Double {
            val phi = Math.toRadians(latitude.coerceIn(-85.0, 85.0))
            return (1 - ln(tan(phi) + 1 / kotlin.math.cos(phi)) / PI) / 2
        }
    }
}
