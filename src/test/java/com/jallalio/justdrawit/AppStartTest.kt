/*
 * Starts the app through its manifest Application under Robolectric and checks what that start
 * sets up: every listed class resolves from Koin's global context, and Firebase Analytics user
 * properties are sent. The second test restarts the app with onCreate for a signed-in user whose
 * remote settings are newer. It expects those settings to be applied only once a VIP_PLUS purchase
 * is recorded.
 */
package com.jallalio.justdrawit

import analytics.AnalyticsTracker
import android.os.Looper
import app.billing.BillingManager
import app.data.AppSettings
import app.data.DataRepository
import app.data.DistanceUnitResolver
import app.data.NetworkDataSource
import app.rating.AppRater
import app.resources2.ResourceProvider
import com.google.firebase.analytics.FirebaseAnalytics
import config.RemoteConfig
import org.junit.Assert.assertEquals
import activity.ActivityType
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.jallalio.justdrawit.data.persistence.firebase.FirebaseSettings
import com.revenuecat.purchases.StandInStore
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import routing.RouteBackDataSource

/**
 * The app's start as Android runs it: the manifest's Application starts Koin with the app's module.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsWithEveryInjectedClassAndSendsUserProperties() {
        val app = RuntimeEnvironment.getApplication()
        val koin = GlobalContext.get()
        val started = listOf(
            AppSettings::class, NetworkDataSource::class, AnalyticsTracker::class, BillingManager::class,
            RemoteConfig::class, AppRater::class, ResourceProvider::class, DistanceUnitResolver::class,
            DataRepository::class, RouteBackDataSource::class,
        ).map { koin.get<Any>(it).javaClass.name }
        val properties = FirebaseAnalytics.getInstance(app).userProperties
        // This polls up to 500 rounds of 10 ms while the map is empty, and once it is filled the
        // remaining rounds do nothing.
        repeat(500) { if (properties.isEmpty()) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals("false", properties["is_vip_plus"])
        assertEquals("walking", properties["activity_type"])
    }

    @Test
    fun settingsSyncRunsOnlyForVipPlus() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseAuth.getInstance().currentUser = FirebaseUser("user-1")
        // A minute ahead of now, so the remote settings are later than anything stamped locally at
        // start.
        val newer = System.currentTimeMillis() + 60_000
        GlobalContext.get().get<NetworkDataSource>().saveSettings(FirebaseSettings(aT = "cycling", lU = newer))
        fun restartAndReadActivity(): ActivityType {
            // onCreate runs the start again, so AppSettings is fetched from Koin after it.
            app.onCreate()
            val settings = GlobalContext.get().get<AppSettings>()
            // The sync runs off the main thread: a free user's start gets the same time to change it.
            repeat(300) { if (settings.activityType == ActivityType.Walking) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
            return settings.activityType
        }
        try {
            assertEquals(ActivityType.Walking, restartAndReadActivity())
            StandInStore.recordPurchase("VIP_PLUS")
            assertEquals(ActivityType.Cycling, restartAndReadActivity())
        } finally {
            // These are cleared in finally so that a failed assertion leaves no purchase or user
            // behind for other tests.
            StandInStore.clear()
            FirebaseAuth.getInstance().currentUser = null
        }
    }

}
