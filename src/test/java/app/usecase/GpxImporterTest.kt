/*
 * Checks GpxImporter on GPX text served through Robolectric's content resolver and on a file
 * written by GpxExporter. The import helper registers the text under a content uri and runs the
 * importer blocking. pt builds a track point at longitude 7.0 with an optional elevation and a
 * fixed time. The tests cover segments, waypoints and elevations, route points used when there is
 * no track, and non-GPX input failing with Result.Failure(Unit). A round trip must give back the
 * same points, times and markers.
 */
package app.usecase

import activity.ActivityType
import activity.GeoPoint
import activity.Route
import activity.RouteMarker
import activity.Segment
import analytics.AnalyticsTracker
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import result.Result

@RunWith(RobolectricTestRunner::class)
class GpxImporterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val tracker = AnalyticsTracker(app)

    private fun import(text: String): Result<Unit, Route> {
        val uri = Uri.parse("content://files/route.gpx")
        shadowOf(app.contentResolver).registerInputStream(uri, text.byteInputStream())
        return runBlocking { GpxImporter(app.contentResolver, tracker).execute(uri) }
    }

    /**
     * A null elevation leaves out the ele element.
     */
    private fun pt(lat: Double, ele: Double?) = "<trkpt lat=\"$lat\" lon=\"7.0\">" + (ele?.let { "<ele>$it</ele>" } ?: "") + "<time>2020-09-13T12:26:40Z</time></trkpt>"

    @Test
    fun sharedGpxWithTwoSegmentsAndAWaypointImportsAsRoute() {
        val route = (import("""<?xml version="1.0"?><gpx version="1.1" xmlns="http://www.topografix.com/GPX/1/1">
            <wpt lat="45.0" lon="7.0"><name>Hut</name><desc>Water &amp; food</desc></wpt>
            <trk><name>Day</name><trkseg>${pt(45.0, 100.0)}${pt(45.001, 110.5)}</trkseg><trkseg>${pt(45.002, 120.0)}${pt(45.003, 90.0)}</trkseg></trk></gpx>""") as Result.Success).value
        // Each trkseg becomes its own segment, and the wpt becomes a marker with &amp; read as &.
        assertEquals(listOf(2, 2), route.segments.map { it.geoPoints.size })
        assertEquals(listOf(100.0, 110.5, 120.0, 90.0), route.geoPoints.map { it.elevation })
        // The time element is read as epoch milliseconds.
        assertEquals(1_600_000_000_000L, route.geoPoints[0].time)
        assertEquals(listOf(RouteMarker(GeoPoint(45.0, 7.0), "Hut", "Water & food")), route.markers)
        // three legs of 0.001° latitude (~111 m each), the gap between the segments included
        assertTrue(route.distance.toString(), route.distance in 330..337)
        // The file names no activity type, and the route comes out as Walking.
        assertEquals(ActivityType.Walking, route.activityType)
    }

    @Test
    fun gpxRoutePointsAreUsedOnlyWithoutTracks() {
        val route = (import("""<gpx><rte><rtept lat="1.0" lon="2.0"><ele>5</ele></rtept><rtept lat="1.5" lon="2.5"/></rte></gpx>""") as Result.Success).value
        // There is no trk, so the rte points form one segment, and the second point, lacking ele,
        // keeps GeoPoint's default elevation.
        assertEquals(listOf(Segment(listOf(GeoPoint(1.0, 2.0, 5.0), GeoPoint(1.5, 2.5)))), route.segments)
    }

    @Test
    fun fileThatIsNotGpxGivesTheErrorResult() {
        // Comma-separated text, HTML and a gpx without any points all fail the same way.
        assertEquals(Result.Failure(Unit), import("lat,lon\n45.0,7.0\n"))
        assertEquals(Result.Failure(Unit), import("<html><body>route</body></html>"))
        assertEquals(Result.Failure(Unit), import("<gpx version=\"1.1\"><metadata><name>empty</name></metadata></gpx>"))
    }

    @Test
    fun exportedRouteImportsWithItsPointsElevationsAndMarkers() {
        // The middle point has no elevation, and the points are split two and one across segments.
        val points = listOf(GeoPoint(45.0, 7.0, 200.5, time = 1_600_000_000_000), GeoPoint(45.01, 7.02, null, time = 1_600_000_060_000), GeoPoint(45.02, 7.01, 180.0, time = 1_600_000_120_000))
        // Marker text containing < and & has to come back unchanged after export and import.
        val markers = listOf(RouteMarker(GeoPoint(45.01, 7.02), "Top <1>", "Cafe & view"))
        val route = Route(name = "a/b", segments = listOf(Segment(points.take(2)), Segment(points.drop(2))), markers = markers, activityType = ActivityType.Cycling)
        val out = ByteArrayOutputStream()
        val locale = java.util.Locale.getDefault()
        // The default locale is switched only around the export and restored in finally. The
        // import then runs under the original locale, and other tests keep theirs.
        java.util.Locale.setDefault(java.util.Locale.forLanguageTag("ar-EG")) // a device whose digits are not Latin
        try {
            assertEquals(Result.Success(true), runBlocking { GpxExporter(out, tracker).execute(route) })
        } finally {
            java.util.Locale.setDefault(locale)
        }
        // The export is read back from a temporary file through a file uri rather than through a
        // registered content uri.
        val file = File.createTempFile("route", ".gpx").apply { writeBytes(out.toByteArray()) }

        val imported = (runBlocking { GpxImporter(app.contentResolver, tracker).execute(Uri.fromFile(file)) } as Result.Success).value
        assertEquals(points, imported.geoPoints)
        assertEquals(points.map { it.time }, imported.geoPoints.map { it.time })
        assertEquals(markers, imported.markers)
    }
}
