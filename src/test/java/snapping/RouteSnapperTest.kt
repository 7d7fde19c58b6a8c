package snapping

import activity.Choice
import activity.GeoPoint
import activity.Segment
import analytics.AnalyticsTracker
import arrow.core.Either
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import routing.JustDrawItRouter
import routing.RouteBackDataSource
import snapserver.SnapServer
import kotlin.math.roundToLong

@RunWith(RobolectricTestRunner::class)
class RouteSnapperTest {

    private val context = RuntimeEnvironment.getApplication()
    private val tracker = AnalyticsTracker(context)
    private val events = FirebaseAnalytics.getInstance(context).events.apply { clear() }
    private val server = SnapServer().start()

    private fun snapper(url: String): Pair<RouteSnapper, RouteBackDataSource> {
        System.setProperty("snap.base.url", url)
        val router = JustDrawItRouter(tracker)
        return RouteSnapper(router, tracker) to RouteBackDataSource(router)
    }

    private fun List<GeoPoint>.e5() = map { (it.latitude * 1e5).roundToLong() to (it.longitude * 1e5).roundToLong() }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("snap.base.url")
    }

    @Test
    fun drawnSegmentSnapsThroughServerInChunksOf200KeepingItsElevations() {
        val drawn = (0 until 450).map { GeoPoint(48.0 + it * 0.0001, 11.5 + it * 0.0002, 400.0 + it) }
        val (snapper, routeBack) = snapper(server.url)

        val snapped = snapper.snap(listOf(Segment(drawn), Segment(drawn.take(3))), "bike") as Either.Right

        assertEquals(listOf(drawn.e5(), drawn.take(3).e5()), snapped.b.map { it.geoPoints.e5() })
        assertTrue(snapped.b.all { it.isSnapped })
        assertEquals(drawn.map { it.elevation }, snapped.b[0].geoPoints.map { it.elevation })
        assertEquals(listOf(200, 200, 50, 3), events.filter { it.first == "snap_chunk_request" }.map { it.second!!.getInt("points") })

        val back = routeBack.routeBetween(drawn.last(), drawn.first(), "foot") as Either.Right
        assertEquals(listOf(drawn.last(), drawn.first()).e5(), back.b.points.e5())
    }

    @Test
    fun serverRefusalGivesEmptyPathAndUnreachableServerGivesLeft() {
        val drawn = listOf(GeoPoint(48.0, 11.5), GeoPoint(48.001, 11.501))
        // An unsuccessful answer stands in as an empty path, not an error.
        val refused = snapper(server.url).first.snap(listOf(Segment(drawn)), "boat")
        assertEquals(Either.Right(listOf(Segment(emptyList(), true))), refused)
        assertEquals(Either.Left(Choice.ChoiceNone), snapper(server.url).first.snap(emptyList(), "foot"))

        val url = server.url
        server.stop()
        val errors = FirebaseCrashlytics.getInstance().exceptions.size
        assertEquals(Either.Left(Choice.ChoiceNone), snapper(url).first.snap(listOf(Segment(drawn)), "foot"))
        assertEquals(1, events.count { it.first == "snap_chunk_error" })
        assertEquals(errors + 1, FirebaseCrashlytics.getInstance().exceptions.size)
    }
}
