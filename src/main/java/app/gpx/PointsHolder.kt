/*
 * Declares a points list of GeoPoint values that implementers supply.
 */
package app.gpx

import activity.GeoPoint

interface PointsHolder {
    val points: List<GeoPoint>
}
