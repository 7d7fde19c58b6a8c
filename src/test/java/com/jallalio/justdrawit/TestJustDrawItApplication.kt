package com.jallalio.justdrawit

import org.koin.core.context.stopKoin

/**
 * Robolectric starts this in place of the app's Application for each test: it ends the Koin of the
 * test before, then starts the app as the manifest's Application does.
 */
class TestJustDrawItApplication : JustDrawItApplication() {
    override fun onCreate() {
        stopKoin()
        super.onCreate()
    }
}
