package com.jallalio.justdrawit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.about.AboutFragment
import app.map.BaseMapFragment
import app.map.RouteMapFragment2
import app.settings.SettingsFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.jallalio.justdrawit.ui.tutorial.TutorialActivity
import com.jallalio.justdrawit.ui.upgrade.EnhancedUpgradeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.revenuecat.purchases.StandInStore
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import products.ProductDetails
import products.ProductType
import savedroutes.SavedRoutesFragment

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun forgetPurchases() = StandInStore.clear()

    private fun launch(intent: Intent = Intent(Intent.ACTION_MAIN)): HomeActivity =
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get().also { idle() }

    /** Use cases answer from a background thread onto the main one: let both run. */
    private fun idle(until: () -> Boolean = { false }) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
    }

    private fun HomeActivity.shown() = supportFragmentManager.findFragmentById(R.id.container)

    private fun HomeActivity.select(id: Int) {
        onNavigationItemSelected(findViewById<com.google.android.material.navigation.NavigationView>(R.id.navView).menu.findItem(id))
        supportFragmentManager.executePendingTransactions()
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun HomeActivity.snackbarShows(text: Int): Boolean {
        idle { getString(text) in window.decorView.texts() }
        return getString(text) in window.decorView.texts()
    }

    @Test
    fun launcherShowsTheMapAndTheDrawerSwapsScreens() {
        val main = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(HomeActivity::class.java.name, main.component!!.className)
        val activity = launch(main)
        val map = activity.shown()
        assertTrue(map is RouteMapFragment2)
        assertEquals("MAP_BASE_FRAGMENT", map!!.tag)

        activity.select(R.id.navMyRoutes)
        assertTrue(activity.shown() is SavedRoutesFragment)
        activity.select(R.id.navAbout)
        assertTrue(activity.shown() is AboutFragment)
        activity.select(R.id.navSettings)
        assertTrue(activity.shown() is SettingsFragment)
        activity.select(R.id.navMap)
        assertTrue(activity.shown() is BaseMapFragment)
    }

    @Test
    fun gpxFileFromAnotherAppOpensOnTheMapAndOtherFilesShowAnError() {
        val gpx = Uri.parse("content://files/walk.gpx")
        shadowOf(app.contentResolver).registerInputStream(gpx, """<gpx><trk><trkseg>
            <trkpt lat="45.0" lon="7.0"/><trkpt lat="45.001" lon="7.0"/><trkpt lat="45.002" lon="7.001"/>
            </trkseg></trk></gpx>""".byteInputStream())
        val activity = launch(Intent(Intent.ACTION_VIEW, gpx))
        val map = { activity.supportFragmentManager.findFragmentByTag("MAP_BASE_FRAGMENT") as BaseMapFragment? }
        idle { map()?.getCurrentRoute()?.geoPoints?.size == 3 }
        assertEquals(listOf(45.0, 45.001, 45.002), map()!!.getCurrentRoute()!!.geoPoints.map { it.latitude })

        val csv = Uri.parse("content://files/walk.csv")
        shadowOf(app.contentResolver).registerInputStream(csv, "lat,lon\n45.0,7.0\n".byteInputStream())
        val other = launch(Intent(Intent.ACTION_VIEW, csv))
        assertTrue(other.snackbarShows(R.string.message_import_gpx_error))
        assertTrue(other.shown() is BaseMapFragment)
    }

    @Test
    fun tutorialLeadsToThePaywallWhosePlanGoesToBilling() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION) // the map asks no more
        val activity = launch()
        val shadow = shadowOf(activity)
        // a first launch without VIP+ shows the tutorial, whose close opens the paywall
        val tutorial = shadow.nextStartedActivityForResult
        assertEquals(TutorialActivity::class.java.name, tutorial.intent.component!!.className)
        shadow.receiveResult(tutorial.intent, Activity.RESULT_OK, Intent())
        val paywall = shadow.nextStartedActivityForResult
        assertEquals(EnhancedUpgradeActivity::class.java.name, paywall.intent.component!!.className)

        activity.select(R.id.navTutorial)
        assertEquals(TutorialActivity::class.java.name, shadow.nextStartedActivity.component!!.className)

        // the plan the paywall returns is bought through billing; the stand-in store declines
        shadow.receiveResult(paywall.intent, Activity.RESULT_OK,
            Intent().putExtra("JDI_PRODUCT_ID_EXTRA", ProductDetails("vip_plus_annual", ProductType.Annual)))
        assertTrue(activity.snackbarShows(R.string.message_generic_error))
        assertTrue(FirebaseAnalytics.getInstance(app).events.any { it.first == "upgrade_fail" })

        // a purchase the store goes through with is reported as a success
        StandInStore.approveNextPurchase("VIP_PLUS")
        shadow.receiveResult(paywall.intent, Activity.RESULT_OK,
            Intent().putExtra("JDI_PRODUCT_ID_EXTRA", ProductDetails("vip_plus_annual", ProductType.Annual)))
        val success = FirebaseAnalytics.getInstance(app).events.lastOrNull { it.first == "upgrade_success" }
        assertEquals("vip_plus_annual", success!!.second!!.getString("product"))
    }
}
