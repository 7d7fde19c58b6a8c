/*
 * Checks the interstitial cycle of AdManager: a fill passed to its load callback makes isLoaded
 * true, and the first showInterstitial call uses it up, so a second call shows nothing until
 * another load.
 */
package app.ads

import android.app.Activity
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {

    @Test
    fun aLoadedInterstitialIsReportedAndShownOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var shown = 0
        // what the ad network hands back once a load is filled
        AdManager.AdLoadCallback().onAdLoaded(object : InterstitialAd() {
            override fun show(activity: Activity) { shown++ }
        })
        assertTrue(AdManager.isLoaded())

        AdManager.showInterstitial(activity)
        AdManager.showInterstitial(activity) // the next needs a new load
        assertEquals(1, shown)
        assertFalse(AdManager.isLoaded())
    }
}
