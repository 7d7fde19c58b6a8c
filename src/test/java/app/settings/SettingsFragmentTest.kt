/*
 * Drives the settings screen inside a small host activity under Robolectric and checks what the
 * chosen values do to AppSettings. SettingsHost puts a hidden toolbarLayout view above a
 * container, adds the fragment synchronously and counts requestUpgrade calls. The helpers find
 * rows by adapter position, change drop-downs through their Spinner and tap rows with touch
 * events. The entitlement check finishes off the main thread, so the tests poll with waitFor,
 * which idles the main looper between sleeps. After a purchase is recorded in StandInStore, the
 * test opens a new host, and tearDown clears the store.
 */
package app.settings

import activity.ActivityType
import activity.Route
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import app.data.AppSettings
import app.map.RouteListener
import com.jallalio.justdrawit.R
import com.revenuecat.purchases.StandInStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Hosts the settings screen the way the home screen does: a container below a toolbar layout. */
class SettingsHost : AppCompatActivity(), RouteListener {
    /**
     * Counts requestUpgrade calls on this instance only, so a newly opened host starts at 0.
     */
    var upgradeRequests = 0
    /**
     * single() throws unless exactly one fragment is attached, namely the one added in onCreate.
     */
    val fragment get() = supportFragmentManager.fragments.single() as SettingsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(FrameLayout(this).apply {
            addView(LinearLayout(this@SettingsHost).apply {
                orientation = LinearLayout.VERTICAL
                // Sizes are in pixels: -1 is MATCH_PARENT for the width and 56 is the height, and
                // GONE keeps the view from taking space in the LinearLayout.
                addView(View(this@SettingsHost).apply { id = R.id.toolbarLayout; visibility = View.GONE }, -1, 56)
                addView(container, LinearLayout.LayoutParams(-1, -1))
            })
        })
        // commitNow attaches the fragment before onCreate returns, so the fragment and its list
        // exist as soon as setup() finishes.
        supportFragmentManager.beginTransaction().add(container.id, SettingsFragment.create(false)).commitNow()
    }

    override fun requestUpgrade() { upgradeRequests++ }
    override fun upgrade() {}
    override fun onImportGpx() {}
    override fun openDrawer() {}
    override fun onRouteSelected(route: Route) {}
    override fun onRoutesChanged(routes: List<Route>) {}
    override fun onReset() {}
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp") // tall enough that every row is laid out
class SettingsFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val settings = AppSettings(app)

    @After
    fun tearDown() {
        StandInStore.clear()
    }

    /** Idles the main looper until [done] holds; the entitlement check runs off the main thread. */
    private fun waitFor(done: () -> Boolean) {
        // This runs up to 300 rounds of idling, checking and then sleeping 10 ms, which is about
        // three seconds of sleeps before the AssertionError. The check follows each idle, so work
        // already queued is counted first.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition never held")
    }

    private fun open() = Robolectric.buildActivity(SettingsHost::class.java).setup().get()

    /**
     * This works only for rows the RecyclerView has laid out. For any other row
     * findViewHolderForAdapterPosition gives null and the !! throws, which is why the config asks
     * for a tall screen.
     */
    private fun SettingsHost.row(position: Int) =
        findViewById<RecyclerView>(R.id.recycler_view)!!.findViewHolderForAdapterPosition(position)!!.itemView

    private fun SettingsHost.pref(key: String) = fragment.findPreference<Preference>(key)!!

    /** Picks an entry of a drop-down row the way its spinner reports a selection. */
    private fun SettingsHost.choose(position: Int, entry: Int) {
        // The row reacts to the Spinner's selection through a posted callback, so the looper is
        // idled afterwards.
        row(position).findViewById<Spinner>(R.id.spinner)!!.setSelection(entry)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun SettingsHost.tap(position: Int) {
        val row = row(position)
        // Row bounds are in the RecyclerView's coordinates, which is what the list's
        // dispatchTouchEvent expects. For example, a row with top 200 and bottom 300 is hit at y =
        // 250.
        val x = (row.left + row.right) / 2f
        val y = (row.top + row.bottom) / 2f
        val list = findViewById<RecyclerView>(R.id.recycler_view)!!
        val now = SystemClock.uptimeMillis()
        // A down and then an up 10 ms later at the same point is read as a click by the list's
        // touch handling, so the row's own click path runs.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun chosenUnitsAreWhatAppSettingsReadsAndThePaceFollowsThem() {
        val host = open()
        // Position 1 is the distance-units row; entry 1 is Kilometers and entry 2 is Miles.
        host.choose(1, 1) // distance units: Kilometers

        assertEquals("kilometers", settings.distanceUnits)
        assertTrue(settings.lastUpdateSettings > 0)
        // Changing units refreshes the pace field to walking's value in the new unit. The text has
        // one decimal, and the summary shows a whole number.
        assertEquals("5.0", (host.pref("pace") as EditTextPreference).text) // walking's, in km/h
        assertEquals("5 km/h", host.pref("pace").summary)

        // a pace of one's own is converted, not replaced
        (host.pref("pace") as EditTextPreference).apply { if (callChangeListener("12")) text = "12" }
        host.choose(1, 2) // miles
        // A user-set 12 km/h becomes 7.44 mph within 0.01, which is 12 × 0.62, and the summary
        // rounds it to one decimal.
        assertEquals(7.44f, settings.pace, 0.01f)
        assertEquals("7.4 mph", host.pref("pace").summary)
    }

    @Test
    fun proRowsAskAnUnpaidUserToUpgradeAndAPurchaseUnlocksThem() {
        var host = open()
        // The wait ends once route_pattern is disabled after the entitlement check. By then
        // map_provider is disabled too, while the free rows stay enabled.
        waitFor { !host.pref("route_pattern").isEnabled }
        assertFalse(host.pref("map_provider").isEnabled)
        assertTrue(host.pref("distance_units").isEnabled && host.pref("activity_type").isEnabled)

        // Tapping a disabled pro row asks for an upgrade and a free row does not, so these three
        // taps give two requests.
        host.tap(1) // a free row: no request
        host.tap(9) // map provider
        host.tap(17) // app theme
        waitFor { host.upgradeRequests == 2 }

        // Row 13 is the activity type. Choosing Running while unpaid makes a third request, and
        // the value goes back to walking in both AppSettings and the ListPreference.
        host.choose(13, 1) // activity type: Running, taken back after the check
        waitFor { host.upgradeRequests == 3 }
        assertEquals(ActivityType.Walking, settings.activityType)
        assertEquals("walking", (host.pref("activity_type") as ListPreference).value)

        StandInStore.recordPurchase("PRO")
        host = open()
        waitFor { host.pref("route_pattern").isEnabled && host.pref("map_provider").isEnabled }
        host.choose(13, 1) // kept: the pace becomes running's, in miles
        // The pace is polled rather than asserted because it changes only after the entitlement
        // check.
        waitFor { settings.pace == 6.2f }
        assertEquals(ActivityType.Running, settings.activityType)
        assertEquals(0, host.upgradeRequests)
    }
}
