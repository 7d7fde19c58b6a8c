/*
 * Drives HomeActivity end to end under Robolectric through the Google map, its drawing overlay and
 * its buttons. The tests check drawn routes, kilometre markers, rebuilding after recreation,
 * touches on a shifted screen, undo and full-screen mode. Each test grants fine location, turns
 * auto_snap off and opens the activity. It then finds the map through the fragment tags and fixes
 * the camera, so a given screen stroke lands on known ground. idle pumps the main looper with
 * short sleeps so background use cases can post back. drawStroke sends an eleven-event gesture and
 * waits for its result.
 */
package app.map

import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.preference.PreferenceManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.jallalio.justdrawit.HomeActivity
import com.jallalio.justdrawit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The map screen as the launcher opens it: HomeActivity, the Google map and the real presenter. */
@RunWith(RobolectricTestRunner::class)
class MapScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * There is one controller per test. recreate() reuses it, so activity must be read from it
     * again afterwards.
     */
    private val controller = Robolectric.buildActivity(HomeActivity::class.java)
    private lateinit var activity: HomeActivity
    private lateinit var map: GoogleMap

    @Before
    fun openTheMap() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_snap", false).commit()
        activity = controller.setup().get()
        findTheMap()
    }

    private fun findTheMap() {
        idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("MAP_BASE_FRAGMENT") as BaseMapFragment
        (fragment.childFragmentManager.findFragmentByTag("GOOGLE_MAP_FRAGMENT_TAG") as SupportMapFragment)
            .getMapAsync { map = it }
        // Stops as soon as the callback has set map. isInitialized avoids reading the lateinit
        // property before then.
        idle { ::map.isInitialized }
        // A fixed camera at 47, 8 and zoom 14 makes the same screen stroke land on the same
        // coordinates in every test.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(47.0, 8.0), 14f))
    }

    /** Use cases answer from a background thread onto the main one: let both run. */
    private fun idle(until: () -> Boolean = { false }) {
        // Runs up to 300 rounds of about 10 ms, so about three seconds. The condition is checked
        // after each idle, and the default condition is never true, so a bare idle() always waits
        // the full time.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
    }

    private fun view(id: Int): View = activity.findViewById(id)

    private fun route() = (activity.supportFragmentManager.findFragmentByTag("MAP_BASE_FRAGMENT") as BaseMapFragment).getCurrentRoute()

    /** Taps the draw button and drags a finger across the map, as a user draws. */
    private fun drawStroke(y: Float = 200f) {
        // The segment count before the stroke lets the wait tell when the new segment has arrived.
        // It is 0 when there is no route yet.
        val before = route()?.segments?.size ?: 0
        view(R.id.drawFab).performClick()
        idle()
        val overlay = view(R.id.drawingOverlay)
        val time = SystemClock.uptimeMillis()
        // Eleven x values run from 40 to 280 px, 24 px apart, and y grows 6 px per event. With the
        // default, the stroke goes from (40, 200) to (280, 260).
        val xs = (0..10).map { 40f + it * 24f }
        xs.forEachIndexed { i, x ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; xs.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // All events share the down time and are 20 ms apart. The first is DOWN, the last is
            // UP, and the rest are MOVE.
            overlay.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20L, action, x, y + i * 6f, 0))
        }
        // Waits until both the route has gained a segment and the map has a polyline, since the
        // checks after a stroke read both.
        idle { (route()?.segments?.size ?: 0) > before && map.polylines.isNotEmpty() }
    }

    private fun drawnLines() = map.polylines.map { line -> line.points.map { it.latitude to it.longitude } }

    @Test
    fun aRouteDrawnByFingerIsOnTheMapWithItsKilometreMarkersOnce() {
        drawStroke()
        val drawn = route()!!.geoPoints.map { it.latitude to it.longitude }
        assertTrue(drawn.size >= 2)
        assertTrue(drawnLines().contains(drawn))
        idle()
        // Markers tagged with an Int are taken as the kilometre markers. They must be exactly 1 to
        // the whole kilometres of the distance, each once. For example, 2450 m gives [1, 2]. They
        // are sorted because the order of the map's markers is not checked.
        val kmMarkers = map.markers.mapNotNull { it.tag as? Int }
        assertEquals((1..route()!!.distance / 1000).toList(), kmMarkers.sorted())
    }

    @Test
    fun aScreenRecreatedByARotationDrawsOnItsRestoredMap() {
        // recreate() destroys and rebuilds the activity, as a rotation does. The old map reference
        // no longer applies, so the map is looked up again.
        controller.recreate()
        activity = controller.get()
        findTheMap()
        drawStroke()
        assertTrue(drawnLines().contains(route()!!.geoPoints.map { it.latitude to it.longitude }))
    }

    @Test
    fun aStrokeStartsUnderTheFingerOnAMapLowerOnTheScreen() {
        // Moves the content 120 px down. The events below are shifted 120 px up to give the
        // overlay's own coordinates.
        view(android.R.id.content).translationY = 120f // as below a status bar
        view(R.id.drawFab).performClick()
        idle()
        // The first event is at screen y 320, which is y 200 in the shifted overlay. The expected
        // point is read now, before drawing can move the camera.
        val underTheFinger = map.projection.fromScreenLocation(android.graphics.Point(40, 200)) // before the camera follows
        val time = SystemClock.uptimeMillis()
        (0..10).forEach { i -> // what the drawing overlay gets: screen coordinates, and its own 120 px higher
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 10 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(time, time + i * 20L, action, 40f + i * 24f, 320f, 0).apply { offsetLocation(0f, -120f) }
            view(R.id.drawingOverlay).dispatchTouchEvent(event)
        }
        idle { route()?.geoPoints?.isNotEmpty() == true }
        // Within 1e-6 degrees, the first point must be the one under the finger, not one shifted
        // by the 120 px offset.
        assertEquals(underTheFinger.latitude, route()!!.geoPoints.first().latitude, 1e-6)
        assertEquals(underTheFinger.longitude, route()!!.geoPoints.first().longitude, 1e-6)
    }

    @Test
    fun undoLeavesOnlyTheFirstStrokeDrawn() {
        drawStroke()
        val first = route()!!.geoPoints.map { it.latitude to it.longitude }
        drawStroke(y = 400f)
        // The second stroke, at y 400, is kept as a separate segment.
        assertEquals(2, route()!!.segments.size)
        // After resetRouteFab, only the first stroke's points are left in the route.
        view(R.id.resetRouteFab).performClick()
        idle()
        assertEquals(first, route()!!.geoPoints.map { it.latitude to it.longitude })
        // the route with its outline, each once, and no line left from before
        assertEquals(listOf(first, first), drawnLines())
    }

    @Test
    fun fullScreenHidesTheEditControlsUntilTheStopButton() {
        drawStroke()
        // Reads the window flags on each call, so it gives the state at the moment of the check.
        val keepsScreenOn = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 }
        assertEquals(View.VISIBLE, view(R.id.resetRouteFab).visibility)

        view(R.id.startButton).performClick()
        idle()
        assertEquals(View.VISIBLE, view(R.id.stopFab).visibility)
        // "Not VISIBLE" accepts both GONE and INVISIBLE.
        assertTrue(view(R.id.resetRouteFab).visibility != View.VISIBLE)
        assertTrue(view(R.id.progressBar).visibility != View.VISIBLE)
        assertTrue(keepsScreenOn())

        view(R.id.stopFab).performClick()
        idle()
        assertTrue(view(R.id.stopFab).visibility != View.VISIBLE)
        assertEquals(View.VISIBLE, view(R.id.resetRouteFab).visibility)
        assertFalse(keepsScreenOn())
    }
}
