/*
 * Checks that GetProductUseCase loads a shared route by the id that saveSharedRoute returned,
 * equal to what was saved including elevations. For an unknown id it answers Left(ChoiceNone). The
 * repository is built over the same NetworkDataSource the route is saved through, and its
 * elevation source always answers ChoiceNone.
 */
package app.usecase

import activity.ActivityType
import activity.Choice
import activity.GeoPoint
import activity.Route
import activity.Segment
import analytics.AnalyticsTracker
import app.data.DataRepository
import app.data.NetworkDataSource
import arrow.core.Either
import elevation.ElevationRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import routing.JustDrawItRouter
import snapping.RouteSnapper

@RunWith(RobolectricTestRunner::class)
class GetProductUseCaseTest {

    @Test
    fun sharedRouteOpensFromItsLinkId() = runBlocking {
        val tracker = AnalyticsTracker(RuntimeEnvironment.getApplication())
        val network = NetworkDataSource()
        val repo = DataRepository(RouteSnapper(JustDrawItRouter(tracker), tracker), object : ElevationRepository {
            override fun getElevations(segments: List<Segment>, vehicle: String) = Either.Left(Choice.ChoiceNone)
        }, network)
        val route = Route(id = 9, name = "Ridge", created = 500, distance = 150,
            segments = listOf(Segment(listOf(GeoPoint(47.0, 8.0, 400.0), GeoPoint(47.001, 8.001, 410.0)))),
            activityType = ActivityType.Hiking)

        // The returned string is the link id later passed to the use case.
        val id = network.saveSharedRoute(route)

        assertEquals(Either.Right(route), GetProductUseCase(repo).run(id))
        assertEquals(Either.Left(Choice.ChoiceNone), GetProductUseCase(repo).run("no-such-share"))
    }
}
