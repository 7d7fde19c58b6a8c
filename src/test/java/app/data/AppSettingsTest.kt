/*
 * Robolectric tests of how AppSettings stores routes. A full route, with two segments, a marker,
 * elevation info and the VIP flag, must read back equal, and saving the same id again must replace
 * its rows. Links between routes and collections must follow when either side is deleted. Every
 * call runs on Dispatchers.IO through io, and forgetSavedData empties the shared database around
 * each test. Because of that, getRoutes() and getCollections() hold exactly what the test saved.
 */
package app.data

import activity.ActivityType
import activity.RouteCollection
import activity.ElevationInfo
import activity.GeoPoint
import activity.Route
import activity.RouteMarker
import activity.Segment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {

    // Room refuses the main thread, so the calls run on a background one as the use cases do.
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Before
    @After
    fun forgetOtherTestsData() = forgetSavedData()

    @Test
    fun routeSavedThroughSettingsReadsBackEqual() {
        val settings = AppSettings(RuntimeEnvironment.getApplication())
        // One point has a null third field and one segment is snapped, so the equality check below
        // also covers those values.
        val route = Route(
            id = 42L, name = "Loop", created = 1_000L, distance = 250,
            segments = listOf(
                Segment(listOf(GeoPoint(52.0, 4.0, 1.5, 0, 10L), GeoPoint(52.001, 4.0, null, 111, 20L))),
                Segment(listOf(GeoPoint(52.002, 4.001, 3.0, 250, 30L)), isSnapped = true)
            ),
            markers = listOf(RouteMarker(GeoPoint(52.0, 4.0), "Start", "Car park")),
            activityType = ActivityType.Cycling,
            elevationInfo = ElevationInfo(1.5, 0.0, 3.0, 1.5),
            isVIP = true
        )
        io { settings.saveRoute(route) }
        assertEquals(route, io { settings.getRoute(42L) })
        assertTrue(io { settings.isRouteSaved(route) })
        // Saving the same id again replaces the route's rows instead of adding to them.
        val edited = route.copy(segments = route.segments.take(1), markers = emptyList())
        io { settings.saveRoute(edited) }
        // Only the edited route comes back, with one segment and no markers. Leftover segment or
        // marker rows from the first save would break the equality.
        assertEquals(listOf(edited), io { settings.getRoutes() })
    }

    @Test
    fun collectionLinksFollowRoutesAndCollections() {
        val settings = AppSettings(RuntimeEnvironment.getApplication())
        val route = Route(id = 7L, activityType = ActivityType.Walking)
        val album = RouteCollection(3L, "Hikes", null)
        io {
            settings.saveRoute(route)
            settings.saveCollection(album)
            settings.saveCollection(RouteCollection(4L, "Rides", null))
            // Both collections are saved before route 7 is linked to them.
            settings.replaceRouteCollections(7L, listOf(3L, 4L))
        }
        assertEquals(listOf(3L, 4L), io { settings.getCollectionIdsByRoute(7L) })
        assertEquals(listOf(7L), io { settings.getRouteIdsByCollection(4L) })
        // Only route 7 is saved, so there is a single summary, and it carries both linked
        // collections.
        assertEquals(2, io { settings.getRouteSummaries().single().collections.size })
        // Deleting collection 4 also drops route 7's link to it, leaving only collection 3.
        io { settings.deleteCollection(4L) }
        assertEquals(listOf(album), io { settings.getCollections() })
        assertEquals(listOf(3L), io { settings.getCollectionIdsByRoute(7L) })
        // Deleting the route also removes its links, so collection 3 then lists no route ids.
        io { settings.deleteRoute(route) }
        assertFalse(io { settings.isRouteSaved(route) })
        assertEquals(emptyList<Long>(), io { settings.getRouteIdsByCollection(3L) })
    }
}
