package activity

/** Start and end closer than this (in meters) make a route a loop. */
const val LOOP_DISTANCE_METERS = 50

/**
 * True when the route ends where it starts, within LOOP_DISTANCE_METERS; a route of fewer than
 * two points is no loop.
 */
fun Route.isLoop(): Boolean {
    val points = geoPoints
    return points.size > 1 && distanceBetween(points.first(), points.last()) < LOOP_DISTANCE_METERS
}
