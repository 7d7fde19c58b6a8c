/*
 * Converts a geocoding feature's center into a GeoPoint, keeping altitude as elevation, or returns
 * null when the center or either coordinate is missing.
 */
package app.map2

import activity.GeoPoint
import com.mapbox.api.geocoding.v5.models.CarmenFeature

fun CarmenFeature.toRouteLocation(): GeoPoint? {
    val latitude = center()?.latitude()
    val longitude = center()?.longitude()
    val altitude = center()?.altitude()
    return if (latitude != null && longitude != null) {
        GeoPoint(
            latitude = latitude,
            longitude = longitude,
            elevation = altitude
        )
    } else {
        null
    }
}
