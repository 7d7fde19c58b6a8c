/*
 * Opens TutorialActivity, pages through all five of its pages checking each title, then closes it,
 * checking the analytics events logged on opening and closing and the OK result left for its
 * caller.
 */
package com.jallalio.justdrawit.ui.tutorial

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.analytics.FirebaseAnalytics
import com.jallalio.justdrawit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TutorialActivityTest {

    private fun open() = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()

    /**
     * The last logged analytics event, a pair of its name and an optional bundle.
     */
    private fun lastEvent(activity: Activity) = FirebaseAnalytics.getInstance(activity).events.last()

    @Test
    fun goesThroughFivePagesAndCloseReturnsOk() {
        val activity = open()
        // Opening the tutorial logs view_tutorial.
        assertEquals("view_tutorial", lastEvent(activity).first)
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        val titles = (0 until 5).map { page ->
            pager.currentItem = page
            // Setting currentItem starts a scroll; a second of clock lets it finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // ViewPager2's first child is its inner RecyclerView, which holds the page views.
            val shown = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page)!!.itemView
            // A left edge at 0 means the page has fully settled in place.
            assertEquals(0, shown.left)
            shown.findViewById<TextView>(R.id.title).text.toString()
        }
        assertEquals(listOf("Snap to roads", "Point by point", "Erase", "Your activity", "Collections"), titles)

        activity.findViewById<View>(R.id.closeIcon).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Closing on the last page logs close_tutorial with position 4, the zero-based index of
        // the fifth page.
        assertEquals("close_tutorial" to 4, lastEvent(activity).let { it.first to it.second!!.getInt("position") })
    }

}
