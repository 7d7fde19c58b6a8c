// Stand-in for the Amplitude SDK (not served here): a plain recorder of the calls the app makes,
// written to the log; nothing is sent.
package com.amplitude.api

import android.content.Context
import android.util.Log
import org.json.JSONObject

object Amplitude {
    private val client = AmplitudeClient()

    @JvmStatic
    fun getInstance(): AmplitudeClient = client
}

class AmplitudeClient {
    var apiKey: String? = null
        private set

    fun initialize(context: Context, apiKey: String): AmplitudeClient {
        this.apiKey = apiKey
        return this
    }

    fun identify(identify: Identify) {
        Log.d("Amplitude", "identify ${identify.properties}")
    }

    fun logEvent(eventType: String, eventProperties: JSONObject?) {
        Log.d("Amplitude", "event $eventType $eventProperties")
    }
}

class Identify {
    val properties = mutableMapOf<String, Any?>()

    fun set(property: String, value: String?): Identify {
        properties[property] = value
        return this
    }
}
