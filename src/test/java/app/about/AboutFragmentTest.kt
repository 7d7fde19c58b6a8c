/*
 * Hosts AboutFragment alone in a bare AppCompatActivity and checks its screen title, the rows of
 * its three cards and that one action starts the open-source licences screen. The cards reach the
 * adapter later, so the test polls the adapter first. It then lays the list out by hand so that
 * RecyclerView creates its child views.
 */
package app.about

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutFragmentTest {

    @Test
    fun listsItsCardsAndOpensTheLicences() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, AboutFragment.newInstance()).commitNow()
        val list = activity.findViewById<RecyclerView>(ui.ViewIds.aboutList)
        // The cards are built on the IO dispatcher and handed to the adapter on the main looper.
        repeat(200) {
            // Polls up to 200 times, each with a 10 ms sleep and an idle of the main looper to run
            // the posted adapter update, so about two seconds at most. If the list is still empty
            // after that, the loop ends and the childCount check fails.
            if (list.adapter!!.itemCount == 0) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        }
        // RecyclerView adds child views only during layout, so without this measure and layout
        // childCount would be 0. The width is fixed at 1080 px and the height is left unspecified,
        // so all three cards are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)

        assertEquals("About", activity.title)
        assertEquals(3, list.childCount)
        val rows = (0 until 3).map { (list.getChildAt(it) as ViewGroup).getChildAt(0) as ViewGroup }
        // about card: title row and five actions; libraries and icons cards: a title over their rows
        assertEquals(listOf(6, 14, 18), rows.map { it.childCount })
        assertEquals("Libraries", (rows[1].getChildAt(0) as TextView).text.toString())

        // Child 0 of the about card is its title row, so child 3 is its third action. The next
        // started activity must be the licences menu.
        rows[0].getChildAt(3).performClick()
        assertEquals(OssLicensesMenuActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
