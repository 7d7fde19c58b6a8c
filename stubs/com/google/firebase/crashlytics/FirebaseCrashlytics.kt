// Stand-in for Firebase Crashlytics (not served here): a plain recorder that keeps the exceptions
// and log lines the app reports in memory and writes them to the log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    val exceptions = mutableListOf<Throwable>()
    val logs = mutableListOf<String>()

    fun recordException(throwable: Throwable) {
        exceptions.add(throwable)
        Log.w("FirebaseCrashlytics", "non-fatal", throwable)
    }

    fun log(message: String) {
        logs.add(message)
        Log.d("FirebaseCrashlytics", message)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
