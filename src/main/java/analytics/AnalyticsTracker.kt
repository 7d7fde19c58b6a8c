/*
 * Sends every logged event and user-property set to both Firebase Analytics and Amplitude, and
 * initializes Amplitude when the tracker is built.
 */
package analytics

import android.content.Context
import android.os.Build
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify as AmplitudeIdentify
import org.json.JSONObject

class AnalyticsTracker(private val context: Context) {
    init {
      Amplitude.getInstance().initialize(context, "YOUR_API_KEY")
    }

    fun setUserProperties(identify: Identify) {
        // Below Android N the method returns before either service receives any property.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;
        val propertiesMap = identify.toMap();
        val properties = AmplitudeIdentify()
        // Each pair goes to Firebase as one property and is also collected for a single Amplitude
        // identify call.
        propertiesMap.forEach {
            FirebaseAnalytics.getInstance(context).setUserProperty(it.key, it.value)
            properties.set(it.key,it.value)
        }
        Amplitude.getInstance().identify(properties)
    }

     fun logEvent(event: AnalyticsEvent, bundle: Bundle = Bundle()) {
        FirebaseAnalytics.getInstance(context).logEvent(event.value, bundle)
        val properties = JSONObject()
        // Copies every bundle entry into the JSON object so Amplitude gets the same parameters as
        // Firebase.
        bundle.keySet().iterator().asSequence().asIterable()
            .map { it to bundle.get(it) }
            .map { properties.put(it.first, it.second) }
            .isEmpty()
        Amplitude.getInstance().logEvent(event.value,properties);
    }
}
