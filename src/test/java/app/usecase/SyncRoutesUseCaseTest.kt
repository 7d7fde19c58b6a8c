/*
 * Checks route and settings sync between AppSettings and NetworkDataSource for a signed-in user.
 * The first test saves routes on both sides and runs SyncRoutesUseCase with SyncCollectionsUseCase
 * in a ParallelUseCase. It expects no change without VIP_PLUS and a newest-wins merge with it. The
 * second test expects SyncSettingsUseCase to take remote settings stamped after the local change.
 * Saved data is cleared before each test, and afterwards the local routes, purchases and signed-in
 * user are removed.
 */
package app.usecase

import activity.ActivityType
import activity.Choice
import activity.Route
import activity.Tier
import analytics.AnalyticsTracker
import app.billing.BillingManager
import app.data.AppSettings
import app.data.DataRepository
import app.data.NetworkDataSource
import app.data.forgetSavedData
import arrow.core.Either
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.jallalio.justdrawit.data.persistence.firebase.FirebaseSettings
import com.revenuecat.purchases.StandInStore
import elevation.ElevationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import routing.JustDrawItRouter
import snapping.RouteSnapper

@RunWith(RobolectricTestRunner::class)
class SyncRoutesUseCaseTest {

    private val context = RuntimeEnvironment.getApplication()
    private val tracker = AnalyticsTracker(context)
    private val noElevations = object : ElevationRepository {
        override fun getElevations(segments: List<activity.Segment>, vehicle: String) = Either.Left(Choice.ChoiceNone)
    }

    private val settings = AppSettings(context)

    @Before
    fun forgetOtherTestsData() = forgetSavedData()

    @After
    fun reset() = runBlocking(Dispatchers.IO) {
        StandInStore.clear()
        FirebaseAuth.getInstance().signOut()
        settings.getRoutes().forEach { settings.deleteRoute(it) } // the database outlives the test
    }

    private fun route(id: Long, created: Long) = Route(id = id, name = "r$id", created = created, activityType = ActivityType.Walking)

    @Test
    fun vipPlusSyncKeepsTheNewestCopyOnBothSidesAndFreeUserSyncsNothing() = runBlocking(Dispatchers.IO) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("sync-user-token", null))
        val network = NetworkDataSource()
        val repo = DataRepository(RouteSnapper(JustDrawItRouter(tracker), tracker), noElevations, network)
        val billing = BillingManager(context).apply { configure() }
        // Locally, 1 is created at 200, 2 at 100 and 3 at 50. Remotely, 1 is at 100, 2 at 300 and
        // 4 at 70. So id 1 is newer locally, id 2 is newer remotely, and 3 and 4 each exist on one
        // side only.
        listOf(route(1, 200), route(2, 100), route(3, 50)).forEach { settings.saveRoute(it) }
        listOf(route(1, 100), route(2, 300), route(4, 70)).forEach { network.saveRoute(it) }
        val sync = ParallelUseCase(SyncRoutesUseCase(settings, billing, repo), listOf(SyncCollectionsUseCase(settings, billing, repo)))
        fun local() = settings.getRoutes().associate { it.id to it.created }
        fun remote() = (network.getRoutes() as Either.Right).b.associate { it.id to (it.created to it.isVIP) }

        // Without VIP_PLUS the sync still succeeds but changes nothing, and no entitlement is
        // found.
        assertEquals(Either.Right(Unit), sync.run(Unit))
        assertEquals(mapOf(1L to 200L, 2L to 100L, 3L to 50L), local())
        assertEquals(Either.Left(Choice.ChoiceNone), GetEntitlementUseCase(billing).run(Unit))

        StandInStore.recordPurchase("VIP_PLUS")
        assertEquals(Either.Right(Tier.VipPlusTier), GetEntitlementUseCase(billing).run(Unit))
        assertEquals(Either.Right(Unit), sync.run(Unit))
        // The newest copy wins for each id: 1 keeps local 200, 2 takes remote 300, 4 is downloaded
        // and 3 stays.
        assertEquals(mapOf(1L to 200L, 2L to 300L, 3L to 50L, 4L to 70L), local())
        // Routes 1 and 3, whose local copy was kept, carry isVIP true; 2 and 4, whose remote copy
        // was kept, stay false.
        assertEquals(mapOf(1L to (200L to true), 2L to (300L to false), 3L to (50L to true), 4L to (70L to false)), remote())
    }

    @Test
    fun newerRemoteSettingsAreTakenUnitsIncluded() = runBlocking(Dispatchers.IO) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("settings-user-token", null))
        val network = NetworkDataSource()
        settings.setDistanceUnits("kilometers")
        // lU is read after the local units change, so the remote settings are the later ones, and
        // their dU replaces the kilometres just chosen.
        network.saveSettings(FirebaseSettings(aT = "cycling", dU = "nautical", lU = System.currentTimeMillis()))

        assertEquals(Either.Right(Unit), SyncSettingsUseCase(settings, network).run(Unit))
        assertEquals(ActivityType.Cycling, settings.activityType)
        assertEquals("nautical", settings.distanceUnits)
    }
}
