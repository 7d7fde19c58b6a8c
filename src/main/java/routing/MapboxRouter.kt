/*
 * Router using a MapboxService at api.mapbox.com; it simplifies the points and caps each chunk at
 * 50.
 */
package routing

import activity.GeoPoint
import activity.simplify
import analytics.AnalyticsTracker
import api.MapboxService

class MapboxRouter(private val tracker: AnalyticsTracker) : Router {

    private val service: MapboxService = newRetrofit(url = "https://api.mapbox.com").create(MapboxService::class.java)

    override val maxPoints: Int = 50
    override fun simplifyPoints(points: List<GeoPoint>): List<GeoPoint> {
        return simplify(points)
    }

    companion object

}
