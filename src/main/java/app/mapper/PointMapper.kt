package app.mapper

import activity.GeoPoint
import app.route.entity.LapEntity

/**
 * elevation is stored as altitude; toGeoPoint maps it back.
 */
fun GeoPoint.toLapEntity(geoId: Long): LapEntity = LapEntity(
    latitude = latitude,
    longitude = longitude,
    altitude = elevation,
    distance = distance,
    time = time,
    geoId = geoId
)

fun LapEntity.toGeoPoint(): GeoPoint = GeoPoint(
    latitude = latitude,
    longitude = longitude,
    elevation = altitude,
    distance = distance,
    time = time
)
