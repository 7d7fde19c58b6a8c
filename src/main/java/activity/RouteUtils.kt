/*
 * Geometry helpers over GeoPoint lists and routes: path length, point thinning, point offsetting,
 * data checks and coordinate text. Distances come from Location.distanceTo and become whole meters
 * through roundMeters. simplify uses routeLengthMeters to choose its spacing, and routeLength and
 * segmentsLength flatten segments before they measure.
 */
package activity

import android.location.Location
import util.roundMeters
import kotlin.math.abs
import kotlin.math.min

/**
 * Drops interior points that lie closer than a minimum spacing to the last kept point, and stops
 * dropping once size minus target points are gone; the first and last points are always kept.
 * Example: 200 points over 5000 m with the defaults gives a spacing of min(5000/50, 150) = 100 m
 * and up to 150 removals. If too few points are close enough, the result stays above the target.
 */
fun simplify(routePoints: List<GeoPoint>, maxDistBetweenPoints: Int = 150, targetNumberOfPoints: Int = 50): List<GeoPoint> {

    if (routePoints.isEmpty() || (routePoints.size <= targetNumberOfPoints)) {
        return routePoints;
    }

    var pointsToRemove: Int = routePoints.size - targetNumberOfPoints;
    val minDistBetweenPoints = min(routeLengthMeters(routePoints) / targetNumberOfPoints, maxDistBetweenPoints);

    var newPoints = mutableListOf<GeoPoint>()
    newPoints.add(0, routePoints.first())

    for (i in 1 until routePoints.size - 1) {
        val point = routePoints[i]
        //Found points that makes route too dense. Depending on number of points user wants to drop put points into new list
        // and move to the next point till all unwanted points are removed. Eq useless point is dropped, it goes to new line
        if (distanceBetween(point, newPoints.last()) < minDistBetweenPoints) {
            if (pointsToRemove == 0) {
                // The budget is used up, so this point and all remaining interior points are kept
                // unchanged; the last point is added after the loop.
                newPoints.addAll(routePoints.subList(i, routePoints.size - 1))
                break;
            } else
                pointsToRemove--
        } else {
            newPoints.add(point)
        }
    }

    newPoints.add(routePoints.last())

    return newPoints;
}

fun distanceBetween(p1: GeoPoint, p2: GeoPoint): Int {
    val p1Loc = Location("").apply {
        latitude = p1.latitude
        longitude = p1.longitude
    }
    val p2Loc = Location("").apply {
        latitude = p2.latitude
        longitude = p2.longitude
    }
    // Each call rounds its own result, while routeLengthMeters rounds only the summed total.
    return (p1Loc.distanceTo(p2Loc)).roundMeters()
}


/**
 * Returns the final point of the last segment, or null when there are no segments or that segment
 * has no points.
 */
fun getStartPoint(route: Route): GeoPoint? {
    return if (!route.isEmpty() && route.segments.isNotEmpty() && route.segments.last().geoPoints.isNotEmpty())
        route.segments.last().geoPoints.last()
    else
        null
}

fun offsetLongitude(point: GeoPoint, meters: Int): GeoPoint {
    // Shifts the point east by the given distance, using the equatorial earth radius
    val rEarth: Double = 6378137.0;
    // Example: 1000 m at latitude 60 gives about 0.008983 degrees of arc, and dividing by cos 60 =
    // 0.5 gives about 0.01797 degrees east. Negative meters shift the point west.
    val dLon: Double = Math.toDegrees(meters / rEarth) / Math.cos(Math.toRadians(point.latitude));
    return GeoPoint(point.latitude, point.longitude + dLon)
}

fun hasElevationData(route: Route): Boolean {
    val snappedSegments = route.segments.filter {
        it.isSnapped
    }
    // Routes without snapped segments are treated as having elevation data
    if (snappedSegments.isEmpty()) {
        return true
    }
    // Only the first snapped segment is checked; one non-null elevation in it is enough.
    val elevations = snappedSegments.first().geoPoints
        .map {
            it.elevation
        }.filterNotNull()
    return elevations.isNotEmpty()
}


/**
 * Skips the first point and requires a nonzero distance on every later one. Empty and single-point
 * routes return true.
 */
fun hasAllDistances(route: Route): Boolean =
    route.geoPoints
        .drop(1)
        .all {
            it.distance != 0
        }

fun hasAllElevations(route: Route): Boolean = route.geoPoints.all {
    it.elevation != null
}

/* DISTANCE AND ROUTE CALCULATIONS */
fun routeLengthMeters(routePoints: List<GeoPoint>) : Int {
    var routeLength: Float = 0.0f
    for (i in 1 until routePoints.size) {
        val currentLocation: Location = Location("").apply {
            latitude = routePoints[i].latitude
            longitude = routePoints[i].longitude
        }
        val previousLocation: Location = Location("").apply {
            latitude = routePoints[i - 1].latitude
            longitude = routePoints[i - 1].longitude
        }
        routeLength += previousLocation.distanceTo(currentLocation)
    }
    return routeLength.roundMeters()
}

fun segmentsLength(segments: List<Segment>) : Int {
    return routeLengthMeters(mutableListOf<GeoPoint>().apply {
        segments.forEach {
            addAll(it.geoPoints)
        }
    })
}

fun routeLength(route: Route) = routeLengthMeters(route.geoPoints)


fun formatCoordinates(mapPoint: GeoPoint) : String {

    // Signs are dropped here and restored below as N/S and E/W letters.
    val lat = Location.convert(abs(mapPoint.latitude), Location.FORMAT_SECONDS)
    val lon = Location.convert(abs(mapPoint.longitude), Location.FORMAT_SECONDS)

    val latitude = lat.split((":")).toMutableList().apply {
        val sec = this[2]
        // Keeps at most five characters of seconds and truncates instead of rounding: 12.345678
        // becomes 12.34, and 5.123456 becomes 5.123.
        this[2] = if (sec.length > 4) sec.substring(0, 5) else sec
    }
    val longitude = lon.split((":")).toMutableList().apply {
        val sec = this[2]
        this[2] = if (sec.length > 4) sec.substring(0, 5) else sec
    }

    return StringBuilder().append("${latitude[0]}°${latitude[1]}'${latitude[2]}\"")
        .append(if (mapPoint.latitude < 0) "S " else "N ")
        .append(" ")
        .append("${longitude[0]}°${longitude[1]}'${longitude[2]}\"")
        .append(if (mapPoint.longitude < 0) "W" else "E")
        .append(" ")
        .toString()
}
