/*
 * Keeps at most one interstitial ad ready and loads banner ads, as one app-wide object. start sets
 * the test-device configuration, initializes the ads SDK and requests the first interstitial.
 * AdLoadCallback stores each loaded ad and raises the loaded flag. showInterstitial consumes the
 * stored ad and requests a replacement at once.
 */
package app.ads

import analytics.AnalyticsTracker
import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.jallalio.justdrawit.R

object AdManager {
    private var interstitialAd: InterstitialAd? = null
    /**
     * One builder is shared by banner and interstitial loads, and each build() call yields a new
     * request.
     */
    private val adRequest = AdRequest.Builder()

    private fun loadInterstitial(activity: Activity) {
        InterstitialAd.load(
            activity,
            activity.getString(R.string.google_ads_interstitial_id),
            adRequest.build(),
            AdLoadCallback()
        )
    }

    private var listener: AnalyticsTracker? = null

    /**
     * Tracks whether interstitialAd holds an ad: AdLoadCallback sets it and showInterstitial
     * clears it.
     */
    private var loaded = false

    private fun initialize(activity: Activity) {
        // The request configuration is set before initialization and the first load, so the listed
        // test devices apply to those requests.
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder()
                .setTestDeviceIds(
                    listOf(
                        "F329D70063CD05367388E4BF7D6C222F",
                        "41A639EB8715714D3BF4585A132D3457",
                        "6D250F867627A5571C41BF7FA864DB26",
                        "6A9FFC10DE851BE3DCA9BFE51EDFE90D"
                    )
                ).build()
        )
        MobileAds.initialize(activity)
        loadInterstitial(activity)
    }

    fun isLoaded(): Boolean {
        return loaded
    }

    fun setListener(listener: AnalyticsTracker?) {
        AdManager.listener = listener
    }

    /**
     * Only success is handled, so a failed load changes nothing and showInterstitial keeps doing
     * nothing.
     */
    class AdLoadCallback : InterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: InterstitialAd) {
            AdManager.interstitialAd = ad
            AdManager.loaded = true
        }
    }

    fun start(activity: Activity) {
        initialize(activity)
    }

    fun loadBanner(view: AdView?) {
        view?.loadAd(adRequest.build())
    }

    fun showInterstitial(activity: Activity) {
        // Does nothing until a load has succeeded. An ad shows once, so the next one is loaded.
        interstitialAd?.let {
            it.show(activity)
            interstitialAd = null
            loaded = false
            loadInterstitial(activity)
        }
    }
}
