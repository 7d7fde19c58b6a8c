package app.data.mapper

import activity.ActivityType
import activity.ElevationInfo
import activity.GeoPoint
import activity.Route
import activity.RouteMarker
import activity.Segment
import com.jallalio.justdrawit.data.persistence.firebase.FirebaseElevationInfo
import com.jallalio.justdrawit.data.persistence.firebase.FirebaseMarker
import com.jallalio.justdrawit.data.persistence.firebase.FirebaseRoute
import com.jallalio.justdrawit.data.persistence.firebase.FirebaseSegment
import com.jallalio.justdrawit.data.persistence.firebase.Point

// FirebaseElevationInfo to ElevationInfo
fun FirebaseElevationInfo.toElevationInfo(): ElevationInfo {
    return ElevationInfo(
        gain = g, loss = l, maximum = ma, minimum = mi
    )
}

// ElevationInfo to FirebaseElevationInfo
fun ElevationInfo.toFirebaseElevationInfo(): FirebaseElevationInfo {
    return FirebaseElevationInfo(
        g = gain, l = loss, ma = maximum, mi = minimum
    )
}

// RouteMarker to FirebaseMarker
fun RouteMarker.toFirebaseMarker(): FirebaseMarker {
    return FirebaseMarker(
        t = name, i = description,
        p = geoPoint.toFirebasePoint()
    )
}

// Route to FirebaseRoute
fun Route.toFirebaseRoute(): FirebaseRoute {
    // activityType is stored as its toString() text, and toRoute reads it back through
    // ActivityType.fromName, so both must agree on that text form.
    return FirebaseRoute(
        i = id,
        c = created, n = name, s = segments.map { it.toFirebaseSegment() },  // Mapping segments
        d = distance, a = activityType.toString(),  // Convert ActivityType to string
        m = markers.map { it.toFirebaseMarker() },  // Mapping markers
        e = elevationInfo?.toFirebaseElevationInfo(),  // Mapping elevation info
        v = isVIP
    )
}

// Segment to FirebaseSegment
fun Segment.toFirebaseSegment(): FirebaseSegment {
    return FirebaseSegment(
        p = geoPoints.map { it.toFirebasePoint() },  // Mapping geoPoints
        s = isSnapped
    )
}

// GeoPoint to Point (Firebase)
fun GeoPoint.toFirebasePoint(): Point {
    return Point(
        la = latitude, lo = longitude, el = elevation
    )
}

/**
 * Inverse of toFirebasePoint: latitude, longitude and elevation survive a round trip unchanged.
 */
fun Point.toRoutePoint(): GeoPoint {
    return GeoPoint(
        latitude = la, longitude = lo, elevation = el
    )
}

fun FirebaseMarker.toMarker(): RouteMarker {
    return RouteMarker(
        geoPoint = p.toRoutePoint(), name = t, description = i
    )
}

/**
 * Inverse of toFirebaseRoute. A missing e stays null, and segment and marker order is kept as
 * stored.
 */
fun FirebaseRoute.toRoute(): Route {
    return Route(
        id = i, created = c, name = n,
        distance = d, segments = s.map { it.toSegment() },
        markers = m.map { it.toMarker() },
        activityType = ActivityType.fromName(a),
        elevationInfo = e?.toElevationInfo(),
        isVIP = v
    )
}

/**
 * The snapped flag is copied as is, and the point order is kept.
 */
fun FirebaseSegment.toSegment(): Segment {
    return Segment(
        geoPoints = p.map {
            it.toRoutePoint()
        }, isSnapped = s
    )
}
