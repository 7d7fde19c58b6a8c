package app.mapper

import activity.GeoPoint
import activity.Segment
import app.route.entity.ElevationEntity

/**
 * snapped is stored as 1 or 0; the points themselves are not stored here.
 */
internal fun Segment.toElevationEntity(propId: Long): ElevationEntity = ElevationEntity(
    routeId = propId,
    snapped = if (isSnapped) 1 else 0,
)

/**
 * Only snapped == 1 reads as snapped.
 */
internal fun ElevationEntity.toSegment(geoPoints: List<GeoPoint>): Segment =
    Segment(geoPoints = geoPoints, isSnapped = snapped == 1)
