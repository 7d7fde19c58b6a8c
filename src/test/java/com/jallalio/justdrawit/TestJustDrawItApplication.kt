package com.jallalio.justdrawit

import org.koin.core.context.stopKoin
import snapserver.SnapServer

/**
 * Robolectric starts this in place of the app's Application for each test: it ends the Koin of the
 * test before, empties the snackbar queue as a new process has it, points the app's snap requests
 * at the snap server stand-in on this machine (not at the placeholder host out on the network),
 * then starts the app as the manifest's Application does.
 */
class TestJustDrawItApplication : JustDrawItApplication() {
    override fun onCreate() {
        stopKoin()
        forgetSnackbars()
        System.setProperty("snap.base.url", snapServer.url)
        super.onCreate()
    }

    /**
     * The queue outlives the test, but the timeout that would end the test's last message goes
     * with its looper: that message would stay current, and the next test's would wait behind it,
     * held weakly, until collected.
     */
    private fun forgetSnackbars() {
        val manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
        val queue = manager.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
        listOf("currentSnackbar", "nextSnackbar").forEach { manager.getDeclaredField(it).apply { isAccessible = true }.set(queue, null) }
    }

    private companion object {
        val snapServer by lazy { SnapServer().start() }
    }
}
