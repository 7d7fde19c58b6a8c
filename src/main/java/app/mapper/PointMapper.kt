package app.mapper

import activity.GeoPoint
import app.route.entity.PointEntity

/**
 * segmentId is the id of the point's segment row; toGeoPoint maps the point back.
 */
fun GeoPoint.toPointEntity(segmentId: Long): PointEntity = PointEntity(
    latitude = latitude,
    longitude = longitude,
    elevation = elevation,
    distance = distance,
    time = time,
    segmentId = segmentId
)

fun PointEntity.toGeoPoint(): GeoPoint = GeoPoint(
    latitude = latitude,
    longitude = longitude,
    elevation = elevation,
    distance = distance,
    time = time
)
