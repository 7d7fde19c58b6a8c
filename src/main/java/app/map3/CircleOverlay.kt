package app.map3

import org.osmdroid.views.overlay.Polygon

/**
 * A circle on the OpenStreetMap view, drawn as osmdroid's circle polygon.
 */
class CircleOverlay(options: CircleOptions) : Polygon() {
    init {
        points = Polygon.pointsAsCircle(options.center, options.radius.toDouble())
        outlinePaint.strokeWidth = options.strokeWidth
        outlinePaint.color = options.strokeColor
        fillPaint.color = options.fillColor
    }
}
