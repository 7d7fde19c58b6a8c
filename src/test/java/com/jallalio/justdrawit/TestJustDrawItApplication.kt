package com.jallalio.justdrawit

import org.koin.core.context.stopKoin
import snapserver.SnapServer

/**
 * Robolectric starts this in place of the app's Application for each test: it ends the Koin of the
 * test before, points the app's snap requests at the snap server stand-in on this machine (not at
 * the placeholder host out on the network), then starts the app as the manifest's Application does.
 */
class TestJustDrawItApplication : JustDrawItApplication() {
    override fun onCreate() {
        stopKoin()
        System.setProperty("snap.base.url", snapServer.url)
        super.onCreate()
    }

    private companion object {
        val snapServer by lazy { SnapServer().start() }
    }
}
