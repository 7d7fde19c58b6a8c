package map.geo

import activity.GeoPoint
import activity.Route
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint as Coordinate
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * Returns null when neither route points nor markers give a usable coordinate; otherwise a bounding
 * box framing all usable points.
 */
fun Route.toBoundingBox(padding: Float = 1.5f): BoundingBox? {
    // Points at (0, 0) are treated as unset; markers are used only when no route point is set.
    val coordinates = (geoPoints.filterNot { it.latitude == 0.0 && it.longitude == 0.0 }
            .map(GeoPoint::toCoordinate)
            .takeIf(List<Coordinate>::isNotEmpty)
            ?: markers.map { it.geoPoint }
                .filterNot { it.latitude == 0.0 && it.longitude == 0.0 }
                .map(GeoPoint::toCoordinate))
    // Empty when every point is (0, 0), or when there are no route points or markers at all.
    if (coordinates.isEmpty()) {
        return null
    }
    // The bounds come from the extremes on each axis. For example, (10, 20) and (12, 18) give the
    // corners (12, 20) and (10, 18).
    val maxLatitude = coordinates.maxOf(Coordinate::getLatitude)
    val minLatitude = coordinates.minOf(Coordinate::getLatitude)
    val maxLongitude = coordinates.maxOf(Coordinate::getLongitude)
    val minLongitude = coordinates.minOf(Coordinate::getLongitude)
    val mapBuilder = LatLngBounds.builder()
    mapBuilder.include(LatLng(maxLatitude, maxLongitude))
    mapBuilder.include(LatLng(minLatitude, minLongitude))

    // Only the two opposite corners are passed, and they are enough to cover every point.
    return BoundingBox.fromGeoPoints(
        listOf(
            Coordinate(maxLatitude, maxLongitude),
            Coordinate(minLatitude, minLongitude),
        )
    ).increaseByScale(padding)
}

fun Coordinate.toPoint(): GeoPoint {
    return GeoPoint(latitude, longitude)
}

fun List<GeoPoint>.toCoordinateList(): List<Coordinate> {
    return this.map(GeoPoint::toCoordinate)
}

fun GeoPoint.toCoordinate(): Coordinate {
    return Coordinate(latitude, longitude)
}
