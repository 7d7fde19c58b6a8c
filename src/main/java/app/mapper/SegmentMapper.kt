/*
 * Maps segments to rows and back, storing the snapped flag as 1 or 0.
 */
package app.mapper

import activity.GeoPoint
import activity.Segment
import app.route.entity.SegmentEntity

internal fun Segment.toSegmentEntity(routeId: Long): SegmentEntity = SegmentEntity(
    routeId = routeId,
    snapped = if (isSnapped) 1 else 0,
)

/**
 * The points come from the caller.
 */
internal fun SegmentEntity.toSegment(geoPoints: List<GeoPoint>): Segment =
    Segment(geoPoints = geoPoints, isSnapped = snapped == 1)
