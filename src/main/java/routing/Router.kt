package routing

import activity.GeoPoint
import app.data.ServiceFactory

/**
 * A router accepts a limited number of points per request.
 */
interface Router: ServiceFactory {
    /**
     * The maximum number of points in a single chunk.
     */
    val maxPoints: Int

    /**
     * Simplify the given list of points.
     */
    fun simplifyPoints(points: List<GeoPoint>): List<GeoPoint>

    /**
     * Simplifies the points and groups them into chunks of at most [maxPoints].
     */
    fun chunkPoints(points: List<GeoPoint>): List<List<GeoPoint>> {
        // Points are simplified before chunking, so the limit applies to the reduced list. For
        // example, 120 points with maxPoints 50 give chunks of 50, 50 and 20, and an empty list
        // gives no chunks.
        return simplifyPoints(points).chunked(maxPoints)
    }

}
