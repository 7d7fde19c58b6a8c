/*
 * Drives the paywall screen under Robolectric. open builds the activity and runs the main looper
 * until one of the two plan layouts is shown; the tests then read the prices and features on the
 * cards and check what the screen returns. A tapped plan or the upgrade action finishes with
 * RESULT_OK and the chosen ProductDetails in the result Intent, while the close icon finishes with
 * RESULT_CANCELED and no Intent.
 */
package com.jallalio.justdrawit.ui.upgrade

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jallalio.justdrawit.R
import config.RemoteConfig
import features.FeatureFlag
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import products.ProductDetails
import products.ProductType

@RunWith(RobolectricTestRunner::class)
class EnhancedUpgradeActivityTest {

    @After
    fun tearDown() {
        // The single-plan test replaces the defaults with a map holding only the multi-plan flag,
        // so putting the full DEFAULTS back lets a later test read the app's own defaults again.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(RemoteConfig.DEFAULTS)
    }

    /** Opens the paywall and waits until the plans, loaded off the main thread, are bound. */
    private fun open(): EnhancedUpgradeActivity {
        val activity = Robolectric.buildActivity(EnhancedUpgradeActivity::class.java).setup().get()
        // Up to 300 rounds of 10 ms, about 3 seconds, before the test fails; each round runs the
        // main-thread tasks that the background load has posted.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.findViewById<View>(R.id.multiPlanLayout).isShown ||
                activity.findViewById<View>(R.id.singlePlanLayout).isShown) return activity
            Thread.sleep(10)
        }
        throw AssertionError("plans never bound")
    }

    private fun Activity.text(card: Int, field: Int) =
        findViewById<View>(card).findViewById<TextView>(field).text.toString()

    @Test
    fun listsThePlansFromBillingAndATappedPlanIsReturned() {
        val activity = open()
        assertEquals("€14.99", activity.text(R.id.annualCard, R.id.price))
        assertEquals("€2.99", activity.text(R.id.monthlyCard, R.id.price))
        assertEquals("€29.99", activity.text(R.id.lifetimeCard, R.id.price))
        assertEquals("One payment, yours for life", activity.text(R.id.lifetimeCard, R.id.desc))
        val features = activity.findViewById<RecyclerView>(R.id.featuresRecyclerView)
        // Seven feature rows, counted through the adapter rather than the laid-out children.
        assertEquals(7, features.adapter!!.itemCount)
        assertEquals("No ads", features.getChildAt(0).findViewById<TextView>(R.id.featureName).text)

        activity.findViewById<View>(R.id.monthlyCard).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(
            ProductDetails("vip_plus_monthly", ProductType.Monthly),
            shadowOf(activity).resultIntent.getParcelableExtra<ProductDetails>(EnhancedUpgradeActivity.JDI_PRODUCT_ID_EXTRA)
        )
    }

    @Test
    fun singlePlanWhenTheFlagIsOffAndCloseReturnsNothing() {
        // Turns the multi-plan flag off before open, so the screen offers only the featured plan,
        // which is the annual one, as its price and returned product show.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(FeatureFlag.MULTI_PLAN.key to false))
        val activity = open()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.multiPlanLayout).visibility)
        assertEquals("€14.99", activity.text(R.id.singlePlanLayout, R.id.price))

        activity.findViewById<View>(R.id.upgradeAction).performClick()
        assertEquals(
            ProductDetails("vip_plus_annual", ProductType.Annual),
            shadowOf(activity).resultIntent.getParcelableExtra<ProductDetails>(EnhancedUpgradeActivity.JDI_PRODUCT_ID_EXTRA)
        )

        // A second screen is opened because the first one has already finished after the upgrade
        // action.
        val closed = open()
        closed.findViewById<View>(R.id.closeIcon).performClick()
        assertTrue(closed.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).resultCode)
        assertNull(shadowOf(closed).resultIntent)
    }
}
