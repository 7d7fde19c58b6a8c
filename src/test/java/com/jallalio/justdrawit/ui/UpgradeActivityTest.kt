/*
 * Opens UpgradeActivity and walks through its plan chips: the fee text from the store, the promo
 * rows each plan shows, and the result the upgrade button hands back to its caller.
 */
package com.jallalio.justdrawit.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.jallalio.justdrawit.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpgradeActivityTest {

    @Test
    fun vipPickedShowsItsPromosAndPriceAndUpgradeReturnsTheVipChip() {
        val intent = Intent(RuntimeEnvironment.getApplication(), UpgradeActivity::class.java)
        val activity = Robolectric.buildActivity(UpgradeActivity::class.java, intent).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // Lets the store's prices arrive before the fee text is read.
        looper.idle()
        // the store's one-payment price of VIP
        assertEquals("VIP: one payment of €19.99", activity.findViewById<TextView>(R.id.feeInfo).text.toString())
        // Three promo rows whose visibility shows which plan is picked.
        val rows = listOf(R.id.snapPromoLayout, R.id.searchPromoLayout, R.id.syncPromoLayout)
            .map { activity.findViewById<View>(it) }

        activity.findViewById<View>(R.id.chipPRO).performClick()
        // A second of looper clock lets the chip change settle before visibility is read.
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), rows.map { it.visibility })
        activity.findViewById<View>(R.id.chipVIP).performClick()
        looper.idleFor(Duration.ofSeconds(1))
        // VIP shows the snap and search promos but not sync, and offers no rewarded ad.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), rows.map { it.visibility })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rewardedAdAction).visibility)

        activity.findViewById<View>(R.id.upgradeAction).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The picked chip's id comes back under CHIP_ID_EXTRA; the View.NO_ID default makes a
        // missing extra fail the check.
        assertEquals(R.id.chipVIP, shadowOf(activity).resultIntent.getIntExtra("CHIP_ID_EXTRA", View.NO_ID))
    }
}
