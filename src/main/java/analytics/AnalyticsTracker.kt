package analytics

import android.content.Context
import android.os.Build
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import app.logging.a_2
import app.logging.i_2
import org.json.JSONObject

class AnalyticsTracker(private val context: Context) {
    init {
      a_2.a().w(context, "YOUR_API_KEY")
    }

    fun setUserProperties(identify: Identify) {
        // Below Android N, no user property is sent to either tracker.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;
        val propertiesMap = identify.toMap();
        val properties = i_2()
        // Each property is set on FirebaseAnalytics one by one and also collected into properties,
        // which is sent once after the loop.
        propertiesMap.forEach {
            FirebaseAnalytics.getInstance(context).setUserProperty(it.key, it.value)
            properties.b(it.key,it.value)
        }
        a_2.a().t(properties)
    }

     fun logEvent(event: AnalyticsEvent, bundle: Bundle = Bundle()) {
        FirebaseAnalytics.getInstance(context).logEvent(event.value, bundle)
        val properties = JSONObject()
        // Copies every bundle entry into properties, so both trackers get the same event data.
        bundle.keySet().iterator().asSequence().asIterable()
            .map { it to bundle.get(it) }
            .map { properties.put(it.first, it.second) }
            .isEmpty()
        a_2.a().C(event.value,properties);
    }
}
