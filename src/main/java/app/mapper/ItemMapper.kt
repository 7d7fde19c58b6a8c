/*
 * Maps elevation summaries and route markers between their models and rows, adding the owning
 * route id when writing rows.
 */
package app.mapper

import activity.ElevationInfo
import activity.GeoPoint
import activity.RouteMarker
import app.route.entity.ElevationInfoEntity
import app.route.entity.MarkerEntity

internal fun ElevationInfoEntity.toElevationInfo(): ElevationInfo = ElevationInfo(
    gain = gain,
    loss = loss,
    maximum = maximum,
    minimum = minimum
)

/**
 * routeId links the row to its route.
 */
internal fun ElevationInfo.toElevationInfoEntity(routeId: Long): ElevationInfoEntity = ElevationInfoEntity(
    gain = gain,
    loss = loss,
    maximum = maximum,
    minimum = minimum,
    routeId = routeId
)

/**
 * The marker's geoPoint is flattened into latitude and longitude columns; its other point values
 * are not stored.
 */
internal fun RouteMarker.toMarkerEntity(routeId: Long): MarkerEntity = MarkerEntity(
    routeId = routeId,
    latitude = geoPoint.latitude,
    longitude = geoPoint.longitude,
    name = name,
    description = description
)

/**
 * Only latitude and longitude come back from the row when the GeoPoint is rebuilt.
 */
internal fun MarkerEntity.toRouteMarker(): RouteMarker = RouteMarker(
    geoPoint = GeoPoint(
        latitude = latitude,
        longitude = longitude
    ),
    name = name,
    description = description
)
