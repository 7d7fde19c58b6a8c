// Part of the Google Maps stand-in (play-services-maps is not served): the map fragment's view.
// It draws the GoogleMap's circles, polylines and markers as plain shapes on a background that
// tells the map types apart, and turns taps and long presses into the map's click listeners.
package com.google.android.gms.maps

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import kotlin.math.hypot

/**
 * Draws the map's circles, then polylines, then markers over a flat colour picked by map type,
 * with no tiles; a marker without a usable icon becomes a red dot of radius 12 px. A tap goes to
 * the last-added marker within 48 px, else the last clickable line with a vertex within its width
 * plus 24 px; a long press reports the pressed point's LatLng.
 */
internal class MapRendererView(context: Context) : View(context) {
    var map: GoogleMap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val map = map ?: return false
            map.click(markerAt(map, e), polylineAt(map, e))
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val map = map ?: return
            map.longClick(map.projection.fromScreenLocation(Point(e.x.toInt(), e.y.toInt())))
        }
    })

    override fun onTouchEvent(event: MotionEvent) = gestures.onTouchEvent(event)

    private fun markerAt(map: GoogleMap, e: MotionEvent): Marker? = map.markers.lastOrNull {
        val p = map.projection.toScreenLocation(it.position)
        hypot((p.x - e.x).toDouble(), (p.y - e.y).toDouble()) < 48
    }

    private fun polylineAt(map: GoogleMap, e: MotionEvent): Polyline? = map.polylines.lastOrNull { line ->
        line.isClickable && line.points.any {
            val p = map.projection.toScreenLocation(it)
            hypot((p.x - e.x).toDouble(), (p.y - e.y).toDouble()) < line.width + 24
        }
    }

    override fun onDraw(canvas: Canvas) {
        val map = map ?: return
        canvas.drawColor(
            when (map.mapType) {
                GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID -> Color.rgb(46, 64, 48)
                GoogleMap.MAP_TYPE_TERRAIN -> Color.rgb(222, 214, 190)
                GoogleMap.MAP_TYPE_NONE -> Color.WHITE
                else -> Color.rgb(236, 234, 228)
            }
        )
        val projection = map.projection
        for (circle in map.circles) {
            val center = projection.toScreenLocation(circle.center)
            val radius = (circle.radius / projection.metersPerPixel(circle.center.latitude)).toFloat()
            paint.pathEffect = null
            if (circle.fillColor != 0) {
                paint.style = Paint.Style.FILL
                paint.color = circle.fillColor
                canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), radius, paint)
            }
            paint.style = Paint.Style.STROKE
            paint.color = circle.strokeColor
            paint.strokeWidth = circle.strokeWidth
            canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), radius, paint)
        }
        for (line in map.polylines) {
            val path = Path()
            line.points.forEachIndexed { i, latLng ->
                val p = projection.toScreenLocation(latLng)
                if (i == 0) path.moveTo(p.x.toFloat(), p.y.toFloat()) else path.lineTo(p.x.toFloat(), p.y.toFloat())
            }
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.ROUND
            paint.color = line.color
            paint.strokeWidth = line.width
            paint.pathEffect = if (line.pattern?.any { it is Dot } == true) DashPathEffect(floatArrayOf(1f, line.width * 2), 0f) else null
            canvas.drawPath(path, paint)
        }
        paint.pathEffect = null
        for (marker in map.markers) {
            val p = projection.toScreenLocation(marker.position)
            val icon = marker.icon
            val bitmap = icon?.bitmap ?: icon?.resourceId?.takeIf { it != 0 }?.let { BitmapFactory.decodeResource(resources, it) }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, p.x - bitmap.width * marker.anchorU, p.y - bitmap.height * marker.anchorV, null)
            } else {
                paint.style = Paint.Style.FILL
                paint.color = Color.RED
                canvas.drawCircle(p.x.toFloat(), p.y.toFloat(), 12f, paint)
            }
        }
    }
}
