// Stand-in for Google Mobile Ads (play-services-ads, not served here): a plain stand-in that lets
// the ad code run. No ad network is reachable on this machine, so no ad is ever filled: loads
// neither show anything nor call back, and banners stay empty.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var testDeviceIds: List<String> = emptyList()
        fun setTestDeviceIds(ids: List<String>) = apply { testDeviceIds = ids }
        fun build() = RequestConfiguration(testDeviceIds)
    }
}

object MobileAds {
    private var requestConfiguration: RequestConfiguration = RequestConfiguration.Builder().build()

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    @JvmStatic
    fun initialize(context: Context) {
        Log.d("MobileAds", "initialized (stand-in: no ads are served)")
    }
}

/** A banner view; it stays empty. */
class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {
        Log.d("AdView", "banner request (stand-in: no fill)")
    }
}
