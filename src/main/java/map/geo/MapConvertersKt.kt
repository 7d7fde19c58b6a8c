package map.geo

import activity.GeoPoint
import activity.Route
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.mapbox.geojson.Point

/**
 * Conversions between the app's GeoPoint and the map SDKs' positions (Google Maps LatLng, Mapbox
 * LatLng and GeoJSON Point), and the line options the Google renderer draws a route with.
 */
fun LatLng.toGeoPoint(): GeoPoint = GeoPoint(latitude, longitude)

fun com.mapbox.mapboxsdk.geometry.LatLng.toGeoPoint(): GeoPoint = GeoPoint(latitude, longitude)

fun GeoPoint.toLatLng(): LatLng = LatLng(latitude, longitude)

fun List<GeoPoint>.toLatLngList(): List<LatLng> = map { it.toLatLng() }

fun GeoPoint.toMapboxLatLng(): com.mapbox.mapboxsdk.geometry.LatLng =
    com.mapbox.mapboxsdk.geometry.LatLng(latitude, longitude)

fun GeoPoint.toMapboxPoint(): Point = Point.fromLngLat(longitude, latitude)

fun List<GeoPoint>.toMapboxPoints(): List<Point> = map { it.toMapboxPoint() }

object GeoPointConverter {
    /** GeoJSON takes longitude first. */
    fun toPoint(geoPoint: GeoPoint): Point = geoPoint.toMapboxPoint()
}

/**
 * The points that frame a route: its points, or its markers when it has no point; points at
 * (0, 0) count as unset. Empty when neither gives one.
 */
private fun Route.framePoints(): List<GeoPoint> =
    geoPoints.filterNot { it.latitude == 0.0 && it.longitude == 0.0 }.takeIf { it.isNotEmpty() }
        ?: markers.map { it.geoPoint }.filterNot { it.latitude == 0.0 && it.longitude == 0.0 }

/** Google Maps bounds of the route, or null when it has no usable point. */
fun Route.toLatLngBounds(): LatLngBounds? {
    val points = framePoints().takeIf { it.isNotEmpty() } ?: return null
    val builder = LatLngBounds.builder()
    points.forEach { builder.include(it.toLatLng()) }
    return builder.build()
}

/** Mapbox bounds of the route, or null when it has no usable point. */
fun Route.toMapboxLatLngBounds(): com.mapbox.mapboxsdk.geometry.LatLngBounds? {
    val points = framePoints().takeIf { it.isNotEmpty() } ?: return null
    return com.mapbox.mapboxsdk.geometry.LatLngBounds.from(
        points.maxOf { it.latitude }, points.maxOf { it.longitude },
        points.minOf { it.latitude }, points.minOf { it.longitude }
    )
}

/** A clickable route line; the "dot" pattern draws it dotted, any other pattern solid. */
fun toPolylineOptions(route: Route, width: Float, color: Int, pattern: String): PolylineOptions =
    route.geoPoints.toPolylineOptions(width, color)
        .clickable(true)
        .pattern(if (pattern == "dot") listOf(Dot(), Gap(width)) else null)

fun List<GeoPoint>.toPolylineOptions(width: Float, color: Int): PolylineOptions =
    PolylineOptions().addAll(toLatLngList()).width(width).color(color).jointType(JointType.ROUND)
