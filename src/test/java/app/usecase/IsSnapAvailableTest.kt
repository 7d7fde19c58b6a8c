/*
 * Checks how IsSnapAvailable gates snapping using the consumed-snap count in AppSettings, a VIP
 * purchase and the remote snap limit. It answers SelectionById while free snaps remain and
 * SelectionNone once they are used. With VIP it answers SelectionById again, and SelectionAll when
 * the limit default is -1. The same gate is reused at every step, so it reads the count, the
 * purchase and the limit on each run.
 */
package app.usecase

import activity.Selection
import analytics.AnalyticsTracker
import app.billing.BillingManager
import app.data.AppSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.revenuecat.purchases.StandInStore
import config.RemoteConfig
import config.SnapLimitKey
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import result.Result

@RunWith(RobolectricTestRunner::class)
class IsSnapAvailableTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        StandInStore.clear()
        RemoteConfig() // back to the app's defaults
    }

    @Test
    fun freeSnapsRunOutUnlessVipOrUnlimited() = runBlocking {
        val settings = AppSettings(context)
        val gate = IsSnapAvailable(settings, BillingManager(context).apply { configure() }, AnalyticsTracker(context), RemoteConfig())

        // Default limit 3: the pending snap counts, so the third snap is the last free one.
        repeat(2) { settings.incrementConsumedSnaps() }
        assertTrue((gate.run(Unit) as Result.Success).value is Selection.SelectionById)
        settings.incrementConsumedSnaps()
        assertEquals(Result.Success(Selection.SelectionNone), gate.run(Unit))

        StandInStore.recordPurchase("VIP")
        assertTrue((gate.run(Unit) as Result.Success).value is Selection.SelectionById)

        StandInStore.clear()
        // With the purchase cleared, the three consumed snaps alone would give SelectionNone, and
        // the -1 limit turns that into SelectionAll.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(SnapLimitKey.key to -1))
        assertEquals(Result.Success(Selection.SelectionAll), gate.run(Unit))
    }
}
