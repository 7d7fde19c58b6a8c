/*
 * Builds a GeoJSON polygon that approximates a circle of a given radius around a point.
 * circlePolygon steps the bearing from 0 to 359 degrees one degree at a time and asks offsetPoint
 * for each destination. offsetPoint works on a sphere, using the local degree and radian helpers.
 */
package app.map

import activity.GeoPoint
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import map.geo.GeoPointConverter
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

fun GeoPoint.circlePolygon(radiusInMeters: Double): Polygon {
    val points = mutableListOf<Point>()
    val centerPoint = GeoPointConverter.toPoint(this@circlePolygon)
    // 360 sides give a stepSize of 1.0, so i = 90 means bearing 90, due east of the center.
    val nSides: Int = 360
    val stepSize: Double = 360.0 / nSides
    for (i in 0 until nSides) {
        val pointPosition = offsetPoint(
            centerPoint,
            radiusInMeters, i * stepSize
        )
        points.add(pointPosition)
    }
    // Close the ring by repeating the first point
    if (points.size > 0) {
        points.add(points.first())
    }
    // The single list is the outer ring, and no holes are added.
    return Polygon.fromLngLats(listOf(points))
}

// Destination point reached from the center after the given distance along the given bearing (spherical earth)
private fun offsetPoint(center: Point, distanceInMeters: Double, bearingInDegrees: Double): Point {
    val latInDegrees = center.latitude()
    val lonInDegrees = center.longitude()
    val lonInRadians = toRadians(lonInDegrees)
    val latInRadians = toRadians(latInDegrees)
    // Earth radius in meters
    val angularDistance = distanceInMeters / 6.373E06
    val bearing = toRadians(bearingInDegrees)
    val offsetLat = asin(
        sin(latInRadians) * cos(angularDistance)
                + cos(latInRadians)
                * sin(angularDistance)
                * cos(bearing)
    )
    // The new longitude is not wrapped, so circles that cross the antimeridian can produce values
    // past ±180.
    val offsetLon = lonInRadians + atan2(
        sin(bearing)
                * sin(angularDistance)
                * cos(latInRadians),
        cos(angularDistance)
                - sin(latInRadians)
                * sin(offsetLat)
    )
    return Point.fromLngLat(toDegrees(offsetLon), toDegrees(offsetLat))
}

private fun toRadians(angleInDegrees: Double): Double {
    // Degrees are reduced mod 360 keeping their sign before conversion, so -370 becomes -10, about
    // -0.1745 rad.
    return angleInDegrees % 360 * PI / 180.0
}

private fun toDegrees(angleInRadians: Double): Double {
    // Radians are reduced mod 2π before conversion, so the result stays strictly between -360 and
    // 360 degrees.
    return angleInRadians % (2 * PI) * 180.0 / PI
}
