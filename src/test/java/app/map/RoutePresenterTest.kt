/*
 * Tests RoutePresenter wired to real settings, routing, snapping, data repository, analytics and
 * billing. The map screen is replaced by a dynamic proxy that records each call's method name and
 * arguments in calls, and elevations come from a fixed source. Each test shows or draws a route,
 * waits in settle until no new screen calls arrive, and then checks the presenter's current route
 * and the recorded calls. Settings, analytics events and StandInStore purchases are shared state.
 * events is cleared when each test instance is built, and StandInStore is cleared after each test.
 */
package app.map

import activity.ActivityType
import activity.GeoPoint
import activity.Route
import activity.Segment
import activity.distanceBetween
import activity.segmentsLength
import analytics.AnalyticsTracker
import android.os.Looper
import androidx.preference.PreferenceManager
import app.billing.BillingManager
import app.data.AppSettings
import app.data.DataRepository
import app.data.DistanceUnitResolver
import app.data.NetworkDataSource
import app.map.listener.MapEventListener
import app.resources2.ResourceProvider
import app.units.DistanceFormatter
import com.google.firebase.analytics.FirebaseAnalytics
import com.revenuecat.purchases.StandInStore
import config.RemoteConfig
import com.github.mikephil.charting.data.LineDataSet
import elevation.ElevationRepository
import app.route.elevation.RouteElevationInfoViewModel
import app.units.DistanceValueFormatter
import arrow.core.Either
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import routing.JustDrawItRouter
import routing.RouteBackDataSource
import snapping.RouteSnapper
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class RoutePresenterTest {

    private val context = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private val settings = AppSettings(context)
    private val language = DistanceUnitResolver(settings)
    private val tracker = AnalyticsTracker(context)
    /**
     * JUnit builds a new instance for every test, so events is cleared before each test's
     * presenter logs anything.
     */
    private val events = FirebaseAnalytics.getInstance(context).events.apply { clear() }
    /**
     * Synchronized because the proxy appends on whichever thread calls the screen while the test
     * reads the list.
     */
    private val calls = Collections.synchronizedList(mutableListOf<Pair<String, List<Any?>>>())

    /** Records every call the presenter and states make on the map screen. */
    private val ui = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(MapEventListener::class.java, RouteMapView::class.java)
    ) { _, method, args ->
        when (method.name) {
            "hashCode" -> 0
            "equals" -> false
            "toString" -> "ui"
            else -> null.also { calls += method.name to (args?.toList() ?: emptyList()) }
        }
    }

    /**
     * The five points share latitude 48.0 and are 0.001° of longitude apart, so the route is a
     * straight west-to-east line.
     */
    private val points = (0..4).map { GeoPoint(48.0, 11.5 + it * 0.001) }

    /** Elevations 100, 120, 110, 130, 125 m along the points, as the elevation source gives them. */
    private val elevations = object : ElevationRepository {
        // Each point's elevation is found by matching its longitude against points, so it follows
        // the point through reversal or splitting. Only points taken from points can be given an
        // elevation here.
        override fun getElevations(segments: List<Segment>, vehicle: String) = Either.Right(segments.map { s ->
            s.copy(geoPoints = s.geoPoints.map { it.copy(elevation = listOf(100.0, 120.0, 110.0, 130.0, 125.0)[points.indexOfFirst { p -> p.longitude == it.longitude }]) })
        })
    }

    /**
     * Builds a new presenter, with the proxy as both its event listener and its view.
     */
    private fun presenter(): RoutePresenter {
        val router = JustDrawItRouter(tracker)
        return RoutePresenter(
            ui as MapEventListener, ui as RouteMapView, settings, RouteBackDataSource(router),
            DataRepository(RouteSnapper(router, tracker), elevations, NetworkDataSource()), ResourceProvider(context),
            language, RemoteConfig(), tracker, BillingManager(context).apply { configure() }
        )
    }

    /**
     * Shows the route and settles, so later edits start from a displayed route.
     */
    private fun RoutePresenter.shown(route: Route) = apply { showRoute(route); settle() }

    /**
     * The distance comes from segmentsLength, as the presenter computes it for the checks that
     * compare distances.
     */
    private fun route(vararg segments: List<GeoPoint>) = segments.map { Segment(it) }
        .let { Route(distance = segmentsLength(it), segments = it, activityType = ActivityType.Walking) }

    private fun RoutePresenter.points() = currentRoute()!!.geoPoints.map { it.latitude to it.longitude }

    private fun List<GeoPoint>.latLon() = map { it.latitude to it.longitude }

    /** Lets the use cases finish and their results reach the main thread. */
    private fun settle() {
        // Stops after a round of 30 idles about 10 ms apart adds no call. Starting seen at -1
        // forces at least one round.
        var seen = -1
        while (seen != calls.size) {
            seen = calls.size
            repeat(30) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        }
    }

    @After
    fun tearDown() = StandInStore.clear()

    @Test
    fun drawingAStrokeGivesTheViewTheRouteDistance() {
        // With auto_snap off, the stroke stays as the three touched points that the checks expect.
        prefs.edit().putBoolean("auto_snap", false).commit()
        val presenter = presenter()
        presenter.startDrawing()

        // Down and Move return true and Up returns false. The map point passed with each event is
        // what enters the route.
        assertTrue(presenter.handleMapEvent(TouchEvent.Down(10f, 10f, 10f, 10f), points[0]))
        assertTrue(presenter.handleMapEvent(TouchEvent.Move(20f, 10f, 20f, 10f), points[1]))
        assertFalse(presenter.handleMapEvent(TouchEvent.Up(30f, 10f, 30f, 10f), points[2]))
        settle()

        // The distance is the sum of the two legs between the three touched points.
        val distance = distanceBetween(points[0], points[1]) + distanceBetween(points[1], points[2])
        assertEquals(points.take(3).latLon(), presenter.points())
        assertEquals(distance, presenter.currentRoute()!!.distance)
        assertEquals(listOf(DistanceFormatter.formatDistance(distance, language, false)),
            calls.last { it.first == "showDistance" }.second)
    }

    @Test
    fun eraseStrokeRemovesOnlyThePointsUnderIt() {
        val presenter = presenter().shown(route(points))

        // The eraser starts at 18f. All three events sit at points[2], so that is the only point
        // removed.
        presenter.startErasing(18f)
        assertTrue(presenter.handleMapEvent(TouchEvent.Down(10f, 10f, 10f, 10f), points[2]))
        assertTrue(presenter.handleMapEvent(TouchEvent.Move(20f, 10f, 20f, 10f), points[2]))
        presenter.handleMapEvent(TouchEvent.Up(20f, 10f, 20f, 10f), points[2])
        settle()

        assertEquals((points - points[2]).latLon(), presenter.points())
    }

    @Test
    fun reverseOutAndBackAndUndoGoThroughTheEditState() {
        // The route has two segments: the first three points and the last two.
        val presenter = presenter().shown(route(points.take(3), points.drop(3)))
        val reversed = points.reversed().latLon()

        presenter.reverseRoute()
        settle()
        assertEquals(reversed, presenter.points())

        presenter.loopRoute()
        settle()
        // The loop appends the way back, so the path returns to its start and the distance
        // doubles. Four legs of about 74 m each give about 594 m.
        assertEquals(reversed + reversed.reversed(), presenter.points())
        assertEquals(points.zipWithNext(::distanceBetween).sum() * 2, presenter.currentRoute()!!.distance)

        // Undo reverts only the last edit, the loop, and keeps the reversal.
        presenter.undo()
        settle()
        assertEquals(reversed, presenter.points())
    }

    @Test
    fun freeUserPastTheSnapQuotaIsAskedToUpgrade() {
        // consumed_snaps is 3 before the presenter is built. With no purchase, enabling snap opens
        // premium, logs upgrade_for_snap and leaves auto snap off.
        prefs.edit().putBoolean("auto_snap", false).putInt("consumed_snaps", 3).commit()
        val presenter = presenter()

        presenter.setSnapEnabled(true)
        settle()
        assertTrue(calls.any { it.first == "openPremium" })
        assertTrue(events.any { it.first == "upgrade_for_snap" })
        assertFalse(settings.isAutoSnap)

        // After a VIP purchase, the same presenter turns snap on without opening premium again, so
        // the count stays at 1.
        StandInStore.recordPurchase("VIP")
        presenter.setSnapEnabled(true)
        settle()
        assertTrue(settings.isAutoSnap)
        assertEquals(1, calls.count { it.first == "openPremium" })
    }

    @Test
    fun markerAndNameAreSavedWithTheRoute() {
        val presenter = presenter().shown(route(points))

        presenter.addWaypoint(points[1])
        presenter.saveMarker(points[1], "Bridge", "Cross here")
        presenter.saveRoute()
        presenter.saveRouteName("Morning loop")
        settle()

        assertEquals(listOf(points[1]), calls.last { it.first == "showAddMarkerDialog" }.second)
        // Saving shows the name dialog with an empty name, and saveRouteName then stores the route
        // under the given name.
        assertEquals(listOf(""), calls.last { it.first == "showSaveRouteDialog" }.second)
        assertTrue(calls.any { it.first == "showRouteSaved" })
        // The read runs on another thread, since Room refuses the main thread. single fails unless
        // exactly one saved route has that name.
        val saved = Executors.newSingleThreadExecutor().submit<List<Route>> { settings.getRoutes() }.get()
            .single { it.name == "Morning loop" }
        assertEquals(listOf("Bridge" to "Cross here"), saved.markers.map { it.name to it.description })
    }

    @Test
    fun elevationViewChartsTheElevationsAndTheirRange() {
        val presenter = presenter().shown(route(points))

        presenter.showElevationProfile()
        settle()

        // onRouteLoaded's arguments are the data set, the highlight, the info and the hidden flag,
        // destructured in that order.
        val (chart, _, info, hidden) = calls.last { it.first == "onRouteLoaded" }.second
        fun inUnit(meters: Double) = DistanceValueFormatter.toUnitDistance(meters, language)
        fun shown(meters: Double) = DistanceValueFormatter.formatDistanceValue(inUnit(meters), language, true)
        // The chart's y values are the elevations converted to the resolved distance unit.
        assertEquals(listOf(100.0, 120.0, 110.0, 130.0, 125.0).map(::inUnit), (chart as LineDataSet).values.map { it.y })
        // Gain is 20 + 20 = 40 and loss is 10 + 5 = 15 along 100, 120, 110, 130, 125. The maximum
        // is 130 and the minimum is 100, each formatted in the unit.
        assertEquals(RouteElevationInfoViewModel(shown(40.0), shown(15.0), shown(130.0), shown(100.0)), info)
        assertEquals(false, hidden)
    }
}
