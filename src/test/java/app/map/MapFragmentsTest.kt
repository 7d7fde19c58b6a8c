/*
 * Robolectric tests of the two map fragments, each hosted alone in an AppCompatActivity. The
 * OpenStreetMap fragment must draw the route it was created with. The Google fragment must draw
 * several routes and place its camera centre. The elevation sheet must show either the profile or
 * its empty state, and back must behave differently on a first and second press. host adds the
 * fragment, and settle pumps the main looper in 20 ms steps, because timers and background work
 * deliver their results later. setUp grants fine location and turns auto_snap off before any
 * fragment is created.
 */
package app.map

import activity.ActivityType
import activity.GeoPoint
import activity.Route
import activity.Segment
import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.os.Bundle
import androidx.preference.PreferenceManager
import app.map3.MapFragment
import app.route.elevation.RouteElevationInfoViewModel
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.jallalio.justdrawit.R
import com.jallalio.justdrawit.utils.ui.CustomLineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.overlay.Polyline
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapFragmentsTest {

    /**
     * The five points run from (48.0, 11.5) to (48.008, 11.504). The Google map test uses that box
     * for its camera centre.
     */
    private val points = (0..4).map { GeoPoint(48.0 + it * 0.002, 11.5 + it * 0.001) }
    private val route = Route(id = 7, segments = listOf(Segment(points)), activityType = ActivityType.Walking)

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // commit() writes synchronously, so the setting is in place before any fragment reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_snap", false).commit()
    }

    /** Hosts the fragment as HomeActivity does and lets timers and posted work run for [millis]. */
    private fun <T : Fragment> host(fragment: T, millis: Long = 400): T {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // No tile is fetched: the OpenStreetMap view works offline.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // The callback is registered with recursive set to true, so it also sees views created
            // by child fragments, where the osmdroid MapView is.
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                (v as? org.osmdroid.views.MapView)?.setUseDataConnection(false)
            }
        }, true)
        // This is the same tag MapScreenTest uses to find the map fragment in HomeActivity.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "MAP_BASE_FRAGMENT").commitNow()
        settle(millis)
        return fragment
    }

    private fun settle(millis: Long) {
        // For 400 ms this gives 20 rounds. Each real 20 ms sleep lets background threads finish,
        // and each idle runs what they posted to the main thread.
        repeat((millis / 20).toInt()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun openStreetMapShowsTheRouteItWasOpenedWith() {
        val fragment = host(OsmMapFragment.newInstanceForRoute(route))
        // The overlays' points are compared as latitude and longitude pairs, not as point objects.
        val map = (fragment.childFragmentManager.findFragmentByTag("OSM_MAP_FRAGMENT_TAG") as MapFragment).getMapView()
        val routeLine = points.map { it.latitude to it.longitude }
        fun lines() = map.overlayManager.filterIsInstance<Polyline>().map { line -> line.actualPoints.map { it.latitude to it.longitude } }
        // The route is drawn by a timer of the screen: wait for it, within ten seconds.
        repeat(500) { if (!lines().contains(routeLine)) settle(20) }
        assertTrue(lines().contains(routeLine))
        assertEquals(route.id, fragment.getCurrentRoute()!!.id)
    }

    @Test
    fun googleMapDrawsTheRoutesAndFitsTheCamera() {
        // The second route is the same line moved 0.01° north, so both lines must appear as
        // separate polylines.
        val other = route.copy(id = 8, segments = listOf(Segment(points.map { it.copy(latitude = it.latitude + 0.01) })))
        val fragment = host(GoogleMapFragment.createWithRoutes(listOf(route, other)))
        val mapFragment = fragment.childFragmentManager.findFragmentByTag("GOOGLE_MAP_FRAGMENT_TAG") as SupportMapFragment
        var map: GoogleMap? = null
        // The callback runs through the main looper, so map stays null until settle(100).
        mapFragment.getMapAsync { map = it }
        settle(100)

        val lines = map!!.polylines.map { line -> line.points.map { it.latitude to it.longitude } }
        assertTrue(lines.contains(points.map { it.latitude to it.longitude }))
        assertTrue(lines.contains(other.geoPoints.map { it.latitude to it.longitude }))
        val center = map!!.cameraPosition.target
        // The centre must lie inside the first route's box, 48.0..48.008 by 11.5..11.504.
        assertTrue(center.latitude in 48.0..48.008 && center.longitude in 11.5..11.504)
    }

    @Test
    fun elevationSheetShowsTheProfileOrItsEmptyState() {
        val fragment = host(OsmMapFragment.newInstanceForRoute(null))
        val view = fragment.requireView()
        val chart = view.findViewById<CustomLineChart>(R.id.elevationChart)
        val elevations = listOf(100f, 120f, 110f, 130f, 125f)
        // Each Entry has its index 0..4 as x, its elevation as y and its point as data.
        val dataSet = LineDataSet(elevations.mapIndexed { i, e -> Entry(i.toFloat(), e, points[i]) }, "elevation")

        // The highlight is at x 0, and the info strings go to the gain, loss, max and min texts.
        // The last argument, false, shows the chart rather than the empty state.
        fragment.onRouteLoaded(dataSet, Highlight(0f, 100f, 0), RouteElevationInfoViewModel("30 m", "5 m", "130 m", "100 m"), false)
        settle(200)
        assertEquals(elevations, chart.data.getDataSetByIndex(0).values.map { it.y })
        assertEquals(0f, chart.highlighted.x)
        // The x axis starts just before the first entry, at x 0.
        assertEquals(-0.05f, chart.xAxis.axisMinimum)
        assertEquals("30 m", view.findViewById<TextView>(R.id.elevationGainText).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.emptyStateLayout).visibility)

        // Given true, the fragment hides the chart and shows the empty-state layout, even with the
        // same data set.
        fragment.onRouteLoaded(dataSet, null, null, true)
        settle(200)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.emptyStateLayout).visibility)
        assertEquals(View.GONE, chart.visibility)
    }

    @Test
    fun backShowsTheExitHintFirstAndLetsASecondPressThrough() {
        val fragment = host(OsmMapFragment.newInstanceForRoute(null))

        // Back returns true at first and false on an immediate second press. Once 2000 ms of
        // main-looper time has passed, it returns true again. idleFor advances Robolectric's clock
        // without a real wait.
        assertTrue(fragment.handleBackPress())
        assertFalse(fragment.handleBackPress())
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000))
        assertTrue(fragment.handleBackPress())
    }
}
