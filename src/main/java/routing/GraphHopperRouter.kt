/*
 * Router using a GraphHopperService at graphhopper.com. It applies simplify, then Router's
 * chunkPoints splits the result into chunks of 50: for example, 120 simplified points give chunks
 * of 50, 50 and 20.
 */
package routing

import activity.GeoPoint
import activity.simplify
import analytics.AnalyticsTracker
import api.GraphHopperService

class GraphHopperRouter(private val tracker: AnalyticsTracker) : Router {

    private val service: GraphHopperService = newRetrofit(url = "https://graphhopper.com").create(GraphHopperService::class.java)

    // Max number of points is 50
    override val maxPoints: Int = 50
    override fun simplifyPoints(points: List<GeoPoint>): List<GeoPoint> {
        return simplify(points)
    }

    companion object

}
