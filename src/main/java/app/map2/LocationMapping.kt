package app.map2

import activity.GeoPoint

/**
 * Returns null unless both coordinates exist; altitude may stay null.
 */
fun hd.i_2.toRouteLocation(): GeoPoint? {
    val latitude = c()?.latitude()
    val longitude = c()?.longitude()
    val altitude = c()?.altitude()
    return if (latitude != null && longitude != null) {
        GeoPoint(
            latitude = latitude,
            longitude = longitude,
            altitude = altitude
        )
    } else {
        null
    }
}
