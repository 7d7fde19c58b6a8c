/*
 * Plain value holding a centre point, radius point, radius and label.
 */
package activity

data class Perimeter(
    val centerPoint: GeoPoint,
    val radiusPoint: GeoPoint,
    val radiusInMeters: Double,
    val label: String
)
