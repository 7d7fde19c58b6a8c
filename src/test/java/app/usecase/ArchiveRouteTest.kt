/*
 * Checks ArchiveRoute against AppSettings storage and a DataRepository over NetworkDataSource.
 * Archiving removes the route locally together with its collection links, and removes its cloud
 * copy only once a VIP_PLUS purchase is recorded. The test saves two routes on both sides and
 * links both to one collection. It then archives one route without the purchase and the other with
 * it. tearDown clears saved data, purchases and the signed-in user.
 */
package app.usecase

import app.data.forgetSavedData
import activity.ActivityType
import activity.Choice
import activity.RouteCollection
import activity.Route
import activity.Segment
import analytics.AnalyticsTracker
import app.billing.BillingManager
import app.data.AppSettings
import app.data.DataRepository
import app.data.NetworkDataSource
import arrow.core.Either
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.revenuecat.purchases.StandInStore
import elevation.ElevationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import routing.JustDrawItRouter
import snapping.RouteSnapper

@RunWith(RobolectricTestRunner::class)
class ArchiveRouteTest {



    @After
    fun tearDown() {
        forgetSavedData()
        StandInStore.clear()
        FirebaseAuth.getInstance().signOut()
    }

    @Test
    fun deletesTheRouteAndItsLinksAndOnlyAVipPlusUsersCloudCopy() = runBlocking(Dispatchers.IO) {
        val app = RuntimeEnvironment.getApplication()
        val settings = AppSettings(app)
        val tracker = AnalyticsTracker(app)
        val noElevation = object : ElevationRepository {
            // Elevation lookups always answer ChoiceNone, so no result here rests on elevation
            // data.
            override fun getElevations(segments: List<Segment>, vehicle: String) = Either.Left(Choice.ChoiceNone)
        }
        val repository = DataRepository(RouteSnapper(JustDrawItRouter(tracker), tracker), noElevation, NetworkDataSource())
        val billing = BillingManager(app).apply { configure() }
        // The user signs in before any route is created through the repository.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("archive-test", null))
        val kept = Route(id = 21, activityType = ActivityType.Walking)
        val gone = Route(id = 22, activityType = ActivityType.Walking)
        listOf(kept, gone).forEach { settings.saveRoute(it); repository.createRoute(it) }
        settings.saveCollection(RouteCollection(9L, "Hikes", null))
        settings.replaceRouteCollections(21, listOf(9L))
        settings.replaceRouteCollections(22, listOf(9L))
        // The cast to Either.Right throws if getRoutes fails, and that fails the test.
        fun remoteIds() = (repository.getRoutes() as Either.Right).b.map { it.id }.toSet()

        ArchiveRoute(repository, settings, billing).execute(gone)
        assertEquals(listOf(21L), settings.getRouteIdsByCollection(9L))
        assertEquals(emptyList<Long>(), settings.getCollectionIdsByRoute(22L))
        // Only ids 21 and 22 are compared, so other routes in the store cannot change the result.
        assertEquals(setOf(21L), settings.getRouteSummaries().map { it.id }.filter { it in setOf(21L, 22L) }.toSet())
        // Without VIP+ the cloud copy stays.
        assertEquals(setOf(21L, 22L), remoteIds())

        StandInStore.recordPurchase("VIP_PLUS")
        // With VIP_PLUS, archiving 21 removes its cloud copy, while 22 keeps the copy that the
        // unpaid archive left.
        ArchiveRoute(repository, settings, billing).execute(kept)
        assertEquals(setOf(22L), remoteIds())
    }
}
