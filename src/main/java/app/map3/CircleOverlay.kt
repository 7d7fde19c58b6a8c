package app.map3

import android.view.MotionEvent
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polygon

/**
 * A circle on the OpenStreetMap view, drawn as osmdroid's circle polygon. Taps inside it pass on
 * to the overlays and the map below.
 */
class CircleOverlay(options: CircleOptions) : Polygon() {
    init {
        points = Polygon.pointsAsCircle(options.center, options.radius.toDouble())
        outlinePaint.strokeWidth = options.strokeWidth
        outlinePaint.color = options.strokeColor
        fillPaint.color = options.fillColor
    }

    override fun onSingleTapConfirmed(event: MotionEvent, mapView: MapView) = false
}
