package app.map3

import android.graphics.Color
import org.osmdroid.util.GeoPoint

/**
 * How a circle on the OpenStreetMap view is drawn: centre, radius in metres, outline width and
 * colour, fill colour.
 */
class CircleOptions {
    var center: GeoPoint = GeoPoint(0.0, 0.0)
        private set
    var radius = 0f
        private set
    var strokeWidth = 2f
        private set
    var strokeColor = Color.BLACK
        private set
    var fillColor = Color.TRANSPARENT
        private set

    fun center(point: GeoPoint) = apply { center = point }
    fun radius(meters: Float) = apply { radius = meters }
    fun strokeWidth(width: Float) = apply { strokeWidth = width }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun fillColor(color: Int) = apply { fillColor = color }
}
