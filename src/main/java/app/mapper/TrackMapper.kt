/*
 * Maps routes to rows and back, storing the VIP flag as 1 or 0.
 */
package app.mapper

import activity.ElevationInfo
import activity.Route
import activity.RouteMarker
import activity.Segment
import app.route.entity.RouteEntity

fun Route.toRouteEntity(): RouteEntity = RouteEntity(
    id = id,
    name = name,
    created = created,
    distance = distance,
    activityType = activityType,
    vip = if (isVIP) 1 else 0
)

/**
 * The row holds only scalar fields, so segments, markers and elevation come from the caller; any
 * vip value other than 1 reads as false.
 */
fun RouteEntity.toRoute(
    segments: List<Segment>,
    markers: List<RouteMarker>,
    elevationInfo: ElevationInfo?
): Route = Route(
    id = id,
    name = name,
    created = created,
    distance = distance,
    segments = segments,
    markers = markers,
    activityType = activityType,
    elevationInfo = elevationInfo,
    isVIP = vip == 1
)
