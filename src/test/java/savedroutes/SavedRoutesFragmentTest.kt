package savedroutes

import app.data.forgetSavedData
import activity.ActivityType
import activity.Route
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.data.AppSettings
import app.map.RouteListener
import com.jallalio.justdrawit.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp") // tall enough that every row is laid out below the toolbar
class SavedRoutesFragmentTest {

    class HostActivity : AppCompatActivity(), RouteListener {
        val selected = mutableListOf<Route>()

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        override fun onRouteSelected(route: Route) {
            selected += route
        }

        override fun upgrade() {}
        override fun onImportGpx() {}
        override fun openDrawer() {}
        override fun onRoutesChanged(routes: List<Route>) {}
        override fun onReset() {}
        override fun requestUpgrade() {}
    }


    @After
    fun tearDown() {
        forgetSavedData()
    }

    private fun waitFor(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun listsSavedRoutesNewestFirstAndATapOpensThatRoute() {
        forgetSavedData()
        val settings = AppSettings(RuntimeEnvironment.getApplication())
        val older = Route(id = 31, name = "Canal walk", created = 100, distance = 1200, activityType = ActivityType.Walking)
        val newer = Route(id = 32, name = "Hill ride", created = 200, distance = 8000, activityType = ActivityType.Cycling)
        runBlocking(Dispatchers.IO) {
            settings.saveRoute(older)
            settings.saveRoute(newer)
        }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SavedRoutesFragment.newInstance()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.routesRecyclerView)
        waitFor { list.childCount == 2 }

        val names = (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.routeNameTextView).text.toString() }
        assertEquals(listOf("Hill ride", "Canal walk"), names)
        list.getChildAt(1).performClick()
        waitFor { activity.selected.isNotEmpty() }
        assertEquals(listOf(older), activity.selected)
    }
}
