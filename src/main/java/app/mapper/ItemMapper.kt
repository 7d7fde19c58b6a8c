package app.mapper

import activity.ElevationInfo
import activity.GeoPoint
import activity.RouteMarker
import app.route.entity.MarkerEntity
import app.route.entity.SampleEntity

internal fun SampleEntity.toElevationInfo(): ElevationInfo = ElevationInfo(
    gain = gain,
    loss = loss,
    maximum = maximum,
    minimum = minimum
)

/**
 * geoId links the sample to its owning record.
 */
internal fun ElevationInfo.toSampleEntity(geoId: Long): SampleEntity = SampleEntity(
    gain = gain,
    loss = loss,
    maximum = maximum,
    minimum = minimum,
    geoId = geoId
)

/**
 * Only the point's latitude and longitude are stored; other GeoPoint fields are lost.
 */
internal fun RouteMarker.toMarkerEntity(geoId: Long): MarkerEntity = MarkerEntity(
    geoId = geoId,
    latitude = geoPoint.latitude,
    longitude = geoPoint.longitude,
    name = name,
    description = description
)

/**
 * The rebuilt point carries only latitude and longitude; other fields take their defaults.
 */
internal fun MarkerEntity.toRouteMarker(): RouteMarker = RouteMarker(
    geoPoint = GeoPoint(
        latitude = latitude,
        longitude = longitude
    ),
    name = name,
    description = description
)
