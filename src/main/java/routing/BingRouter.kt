/*
 * Router using a BingService at dev.virtualearth.net; the input goes through simplify, and each
 * chunk holds at most 100 points.
 */
package routing

import activity.GeoPoint
import activity.simplify
import analytics.AnalyticsTracker
import api.BingService

class BingRouter(private val tracker: AnalyticsTracker) : Router {

    private val service: BingService = newRetrofit(url = "https://dev.virtualearth.net").create(BingService::class.java)

    override val maxPoints: Int = 100
    override fun simplifyPoints(points: List<GeoPoint>): List<GeoPoint> {
        return simplify(points)
    }

    companion object

}
