/*
 * Drives HomeActivity end to end: each test launches it with an intent (launcher, file view,
 * shared text or tapped link), then steers it through drawer selections, delivered activity
 * results, key presses and touch strokes. It checks the fragment in R.id.container, the route the
 * map fragment holds, started intents, snackbar text and logged analytics events. Work that use
 * cases post from background threads is waited out by idle, which drains the main looper and
 * sleeps until a condition holds or its rounds run out. Purchases and the Firebase sign-in are
 * cleared after every test, and tests that save routes clear saved data themselves.
 */
package com.jallalio.justdrawit

import activity.ActivityType
import activity.RouteCollection
import activity.GeoPoint
import activity.Route
import activity.Segment
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.about.AboutFragment
import app.map.BaseMapFragment
import app.data.NetworkDataSource
import app.data.forgetSavedData
import app.map.GoogleMapFragment
import app.map.ShareLinks
import app.settings.SettingsFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.jallalio.justdrawit.ui.tutorial.TutorialActivity
import com.jallalio.justdrawit.ui.upgrade.EnhancedUpgradeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.revenuecat.purchases.StandInStore
import org.junit.After
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import products.ProductDetails
import products.ProductType
import savedroutes.SavedRoutesFragment

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * The application Robolectric built for the current test; its package manager, content
     * resolver and preferences are the ones HomeActivity uses.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A two-point hiking route shared by several tests, which recognise it on the map by its name
     * and by latitudes 47.0 and 47.001; copies with other ids and segments serve as longer routes.
     */
    private val ridge = Route(id = 9, name = "Ridge", created = 500, distance = 150,
        segments = listOf(Segment(listOf(GeoPoint(47.0, 8.0, 400.0), GeoPoint(47.001, 8.001, 410.0)))),
        activityType = ActivityType.Hiking)

    /**
     * Runs after every test, so the next one starts with no recorded or approved purchase and no
     * signed-in user; tests that expect the free tier or a declined purchase rely on this.
     */
    @After
    fun forgetPurchasesAndAccount() {
        StandInStore.clear()
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * setup takes the activity through create, start, resume and visible, then idle lets use cases
     * started on launch answer; a test that must watch those first moments builds the activity
     * itself, as the CSV case does.
     */
    private fun launch(intent: Intent = Intent(Intent.ACTION_MAIN)): HomeActivity =
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get().also { idle() }

    /** Use cases answer from a background thread onto the main one: let both run. */
    private fun idle(until: () -> Boolean = { false }) {
        // At most 500 rounds with a 10 ms sleep each, so a condition that never holds ends the
        // wait after about five seconds and the test's own assertion reports it; the default
        // condition never holds, so a bare idle() runs all rounds.
        repeat(500) {
            // Runs the tasks already posted to the main looper without moving its clock forward.
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            // A real sleep, so the background thread gets wall-clock time to finish and post its
            // answer.
            Thread.sleep(10)
        }
    }

    /**
     * The screen the drawer last switched to.
     */
    private fun HomeActivity.shown() = supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Calls the same handler a tap on a drawer item reaches, looking the item up in the navigation
     * view's menu.
     */
    private fun HomeActivity.select(id: Int) {
        onNavigationItemSelected(findViewById<com.google.android.material.navigation.NavigationView>(R.id.navView).menu.findItem(id))
        // A fragment commit is only queued; running it now lets shown() already return the new
        // screen.
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Looked up by tag rather than by container; null while no fragment with that tag is attached
     * or it holds no route yet.
     */
    private fun HomeActivity.mapRoute(): Route? =
        (supportFragmentManager.findFragmentByTag("MAP_BASE_FRAGMENT") as BaseMapFragment?)?.getCurrentRoute()

    /**
     * Depth first, every TextView beneath this view adds its text (buttons too), so a test can
     * look for a string anywhere in a window without knowing the layout; other leaf views add
     * nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Snackbars share one queue across activities, and one waits for the one before to animate
     * out: the clock moves on in small steps, as on a device, and each step is looked at.
     */
    private fun HomeActivity.snackbarShows(text: Int): Boolean {
        // Each round moves the looper clock 10 ms so queued snackbars can time out and animate,
        // and the wait stops as soon as the string is in the window.
        idle { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10)); getString(text) in window.decorView.texts() }
        // Checked again because idle also returns silently once its rounds run out.
        return getString(text) in window.decorView.texts()
    }

    @Test
    fun launcherShowsTheMapAndTheDrawerSwapsScreens() {
        // The manifest's launcher entry must name HomeActivity.
        val main = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(HomeActivity::class.java.name, main.component!!.className)
        val activity = launch(main)
        val map = activity.shown()
        // The map is the first screen, under the tag mapRoute and the other tests look it up by.
        assertTrue(map is GoogleMapFragment)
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
        // An in-memory GPX track of three points behind a content URI, the way another app hands
        // over a file; opening the URI through the content resolver returns these bytes.
        shadowOf(app.contentResolver).registerInputStream(gpx, """<gpx><trk><trkseg>
            <trkpt lat="45.0" lon="7.0"/><trkpt lat="45.001" lon="7.0"/><trkpt lat="45.002" lon="7.001"/>
            </trkseg></trk></gpx>""".byteInputStream())
        val activity = launch(Intent(Intent.ACTION_VIEW, gpx))
        val map = { activity.supportFragmentManager.findFragmentByTag("MAP_BASE_FRAGMENT") as BaseMapFragment? }
        // Parsing happens in the background, so the test waits until the map holds all three
        // points.
        idle { map()?.getCurrentRoute()?.geoPoints?.size == 3 }
        assertEquals(listOf(45.0, 45.001, 45.002), map()!!.getCurrentRoute()!!.geoPoints.map { it.latitude })

        val csv = Uri.parse("content://files/walk.csv")
        // A file at a content URI that holds no GPX track.
        shadowOf(app.contentResolver).registerInputStream(csv, "lat,lon\n45.0,7.0\n".byteInputStream())
        // watched from the start: a later message from either map (one snackbar queue) replaces it
        val other = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, csv)).setup().get()
        // snackbarShows moves the clock itself until the import error text appears.
        assertTrue(other.snackbarShows(R.string.message_import_gpx_error))
        // A failed import still leaves the user on the map.
        assertTrue(other.shown() is BaseMapFragment)

        // plain text shared to the app holds no file: the map opens
        val text = launch(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a walk"))
        assertTrue(text.shown() is BaseMapFragment)
    }

    @Test
    fun afterTheScreenIsRecreatedBackLeadsToTheMapAndAPurchaseIsReportedOnce() {
        // The controller is kept so this same activity can be recreated.
        val controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        idle()
        controller.get().select(R.id.navAbout)
        controller.recreate() // a rotation
        idle()
        val activity = controller.get()
        // The About screen survives recreation.
        assertTrue(activity.shown() is AboutFragment)
        // Key down then key up make one press of the back key.
        activity.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK))
        // Runs the queued back-stack pop so shown() sees the map.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.shown() is BaseMapFragment)

        // only the screen now shown hears of a purchase
        val successes = { FirebaseAnalytics.getInstance(app).events.count { it.first == "upgrade_success" } }
        val before = successes()
        StandInStore.approveNextPurchase()
        // Buys through the Koin graph's BillingManager with the recreated activity; the count must
        // rise by exactly one, so the activity destroyed by recreation must not report the
        // purchase as well.
        GlobalContext.get().get<app.billing.BillingManager>().startPurchase(activity, ProductDetails("vip_plus_monthly", ProductType.Monthly))
        assertEquals(before + 1, successes())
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
        // A declined purchase surfaces as the generic error snackbar and an upgrade_fail event.
        assertTrue(activity.snackbarShows(R.string.message_generic_error))
        assertTrue(FirebaseAnalytics.getInstance(app).events.any { it.first == "upgrade_fail" })

        // a purchase the store goes through with is reported as a success
        StandInStore.approveNextPurchase()
        // The same paywall result again, after approveNextPurchase.
        shadow.receiveResult(paywall.intent, Activity.RESULT_OK,
            Intent().putExtra("JDI_PRODUCT_ID_EXTRA", ProductDetails("vip_plus_annual", ProductType.Annual)))
        val success = FirebaseAnalytics.getInstance(app).events.lastOrNull { it.first == "upgrade_success" }
        // The success event names the bought plan under the key product.
        assertEquals("vip_plus_annual", success!!.second!!.getString("product"))
    }

    /** A tap on a link: the intent the browser sends, which the package manager must give to the app. */
    private fun tap(link: Uri): Intent = Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE).also {
        // Fails the test unless the package manager resolves the link to HomeActivity, that is,
        // unless the manifest's filters accept it.
        assertEquals(HomeActivity::class.java.name, app.packageManager.resolveActivity(it, 0)!!.activityInfo.name)
    }

    /**
     * Turns a long link into the short form, so tests can check that both forms open the same
     * content.
     */
    private fun short(long: Uri) =
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(long).buildShortDynamicLink().result.shortLink!!

    @Test
    fun planBoughtOnThePaywallLetsAShareGoPastTheFreeQuota() {
        // Marks shares as already consumed, so the next one is past the free quota.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("consumed_shares", 5).commit()
        val activity = launch()
        activity.onRouteSelected(ridge)
        idle { activity.mapRoute()?.name == "Ridge" }
        // Drops whatever the launch itself started, so the next started activity is the share's.
        val shadow = shadowOf(activity).apply { clearNextStartedActivities() }
        // The view with id notificationButton is what triggers the share.
        val share = { activity.findViewById<View>(R.id.notificationButton).performClick() }
        // Waits until something is started, then pops it; null if nothing started within idle's
        // rounds.
        fun started(): Intent? { idle { shadow.peekNextStartedActivity() != null }; return shadow.nextStartedActivity }

        share() // past the free quota an unpaid user is sent to the paywall
        val paywall = started()!!
        assertEquals(EnhancedUpgradeActivity::class.java.name, paywall.component!!.className)
        StandInStore.approveNextPurchase()
        // The paywall returns the monthly plan, and the store approves it.
        shadow.receiveResult(paywall, Activity.RESULT_OK,
            Intent().putExtra("JDI_PRODUCT_ID_EXTRA", ProductDetails("vip_plus_monthly", ProductType.Monthly)))

        share()
        // Now paid, the same share goes straight to the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, started()!!.action)
    }

    @Test
    fun distanceMarkersSwitchedOffInSettingsLeaveTheMapWithoutThem() {
        // Thirty-one points 0.001 degrees of latitude apart, spanning 0.03 degrees (about 3.3 km).
        val long = ridge.copy(id = 10, name = "Long", segments = listOf(Segment((0..30).map { GeoPoint(47.0 + it * 0.001, 8.0) })))
        val activity = launch()
        fun distanceMarkers(): List<Marker> { // on the map once the route shows
            idle { activity.mapRoute()?.name == "Long" }
            // The Google map lives in the map fragment's child fragments under its own tag.
            val maps = activity.supportFragmentManager.findFragmentByTag("MAP_BASE_FRAGMENT")!!.childFragmentManager
            var map: GoogleMap? = null
            (maps.findFragmentByTag("GOOGLE_MAP_FRAGMENT_TAG") as SupportMapFragment).getMapAsync { map = it }
            // Waits for a marker tagged with an Int; once markers are off, this wait runs all of
            // idle's rounds and the filter below returns an empty list.
            idle { map?.markers?.any { it.tag is Int } == true }
            return map!!.markers.filter { it.tag is Int } // a distance marker is tagged with its count
        }
        activity.onRouteSelected(long)
        assertTrue(distanceMarkers().isNotEmpty()) // on by default

        activity.select(R.id.navSettings)
        // Scrolling first makes the RecyclerView bind the row at position 5, so its view holder
        // exists.
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!.apply { scrollToPosition(5) }
        idle()
        list.findViewHolderForAdapterPosition(5)!!.itemView.performClick() // distance markers: off
        // Selecting the route again returns to the map and draws it with the new setting.
        activity.onRouteSelected(long)
        assertEquals(emptyList<Marker>(), distanceMarkers())
    }

    @Test
    fun sharedRouteLinkOpensThatRouteOnTheMap() {
        val koin = GlobalContext.get()
        // Uploads the route and gets the id its link will carry.
        val id = koin.get<NetworkDataSource>().saveSharedRoute(ridge)
        val long = ShareLinks(koin.get(), koin.get()).routeLink(ridge, id)
        // Both the short link and the long one must open the route.
        for (link in listOf(short(long), long)) {
            val activity = launch(tap(link))
            idle { activity.mapRoute()?.name == "Ridge" }
            assertEquals(listOf(47.0, 47.001), activity.mapRoute()!!.geoPoints.map { it.latitude })
        }
    }

    @Test
    fun sharedLinksOfSeveralRoutesAndOfACollectionSaveThemAndOpenTheSavedRoutes() {
        forgetSavedData() // routes other tests saved would push these off the screen
        val koin = GlobalContext.get()
        val network = koin.get<NetworkDataSource>()
        // Ridge and a copy named Lake are shared; ids come back in the same order.
        val ids = listOf(ridge, ridge.copy(id = 10, name = "Lake", created = 600)).map { network.saveSharedRoute(it) }
        val links = ShareLinks(koin.get(), koin.get())
        try {
            val routes = launch(tap(short(links.routesLink(ids))))
            val list = { routes.findViewById<View>(R.id.routesRecyclerView)?.texts().orEmpty() }
            // The saved routes list fills in asynchronously.
            idle { "Lake" in list() && "Ridge" in list() }
            assertTrue(routes.shown() is SavedRoutesFragment)
            assertTrue(list().containsAll(listOf("Lake", "Ridge")))
            // Clears what this link saved, so only the setup below is in storage.
            forgetSavedData()

            // Ridge is already in a collection of the user's, and stays in it
            val settings = koin.get<app.data.AppSettings>()
            // Before the link is opened, route 9 (Ridge) is saved locally and put in collection
            // 78.
            kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
                settings.saveRoute(ridge); settings.saveCollection(RouteCollection(78, "Hikes", null)); settings.addRouteToCollection(9, 78)
            }
            // Shared collection 77 holds only Ridge's id.
            val collectionId = network.saveSharedCollectionRoutes(RouteCollection(77, "Alps", null), ids.take(1))
            val collection = launch(tap(short(links.collectionLink(collectionId))))
            val strip = { collection.findViewById<View>(R.id.collectionsRecyclerView)?.texts().orEmpty() }
            idle { "Alps" in strip() }
            assertTrue(collection.shown() is SavedRoutesFragment)
            assertTrue("Alps" in strip())
            // Ridge now belongs to both collections: opening the link adds 77 and keeps 78.
            assertEquals(setOf(77L, 78L), kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { settings.getCollectionIdsByRoute(9).toSet() })
        } finally {
            // Runs even when an assertion fails, so later tests see none of these routes.
            forgetSavedData()
        }
    }

    @Test
    fun importItemOfTheSavedRoutesMenuPicksAGpxFileThatOpensOnTheMap() {
        val gpx = Uri.parse("content://files/ride.gpx")
        shadowOf(app.contentResolver).registerInputStream(gpx, """<gpx><trk><trkseg>
            <trkpt lat="46.0" lon="7.0"/><trkpt lat="46.001" lon="7.0"/></trkseg></trk></gpx>""".byteInputStream())
        val activity = launch()
        val shadow = shadowOf(activity).apply { clearNextStartedActivities() }
        val toolbarLayout = activity.findViewById<View>(R.id.toolbarLayout)
        // Top margin of the container's parent; it is above zero while the toolbar shows and zero
        // once the map has the whole window.
        val topMargin = { ((activity.findViewById<View>(R.id.container).parent as View).layoutParams as ViewGroup.MarginLayoutParams).topMargin }
        activity.select(R.id.navSettings)
        activity.select(R.id.navMyRoutes)
        idle()
        // the saved routes screen shows the toolbar, whose menu holds the import item
        assertEquals(View.VISIBLE, toolbarLayout.visibility)
        assertTrue(topMargin() > 0)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertTrue(toolbar.menu.findItem(R.id.importGpx).isVisible)
        // Takes the same path as a tap on the menu item.
        toolbar.menu.performIdentifierAction(R.id.importGpx, 0)
        val chooser = shadow.nextStartedActivityForResult
        // The import request is wrapped in a chooser whose EXTRA_INTENT asks for content.
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // Hands back the registered GPX URI as the file the user picked.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(gpx))
        idle { activity.mapRoute()?.geoPoints?.size == 2 }
        assertEquals(listOf(46.0, 46.001), activity.mapRoute()!!.geoPoints.map { it.latitude })
        // the map gets the whole window back
        assertEquals(View.GONE, toolbarLayout.visibility)
        assertEquals(0, topMargin())
    }

    @Test
    fun savedRoutePickedInTheListOpensOnTheMap() {
        val activity = launch()
        activity.select(R.id.navMyRoutes)
        activity.onRouteSelected(ridge) // what SavedRoutesFragment calls when a row is tapped
        idle { activity.mapRoute()?.name == "Ridge" }
        // Picking a route switches back to the map.
        assertTrue(activity.shown() is BaseMapFragment)
        assertEquals(listOf(47.0, 47.001), activity.mapRoute()!!.geoPoints.map { it.latitude })
    }

    /** A finger on the window through [points] (pixels), held [holdMillis] after it lands, as a touch screen sends it. */
    private fun HomeActivity.stroke(points: List<android.graphics.Point>, holdMillis: Long = 0) {
        // Every event shares this down time and is stamped 20 ms after the one before, starting
        // once the hold is over; with holdMillis 1000 the third point is at down + 1040.
        val down = android.os.SystemClock.uptimeMillis()
        points.forEachIndexed { i, p ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMillis + i * 20L, action, p.x.toFloat(), p.y.toFloat(), 0))
            // The clock moves by the hold only after the first (down) event, so a long press times
            // out before the finger moves or lifts; with 0 the clock does not move.
            if (i == 0) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMillis))
        }
    }

    /** A user who has seen the first-run hints, which lie over the whole map until tapped. */
    private fun hintsSeen() = androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putInt("tap_target_counter", 1).putInt("tap_target_cap_counter", 1)

    @Test
    fun eraserStrokeOnTheMapTakesPointsOffTheEditedRoute() {
        hintsSeen().commit()
        val activity = launch()
        // Nine points 0.001 degrees apart, from 47.0 to 47.008.
        val line = ridge.copy(id = 11, name = "Line", segments = listOf(Segment((0..8).map { GeoPoint(47.0 + it * 0.001, 8.0) })))
        activity.onRouteSelected(line)
        idle { activity.mapRoute()?.name == "Line" }
        // zoomFab is the eraser button once the edit menu opens.
        val eraser = activity.findViewById<View>(R.id.zoomFab)
        idle { eraser.isShown } // the edit menu is open
        eraser.performClick()
        val mapFragment = activity.shown()!!.childFragmentManager.findFragmentByTag("GOOGLE_MAP_FRAGMENT_TAG") as SupportMapFragment
        var map: GoogleMap? = null
        mapFragment.getMapAsync { map = it }
        idle { map != null }
        // across the route's third point, clear of the controls
        val at = map!!.projection.toScreenLocation(LatLng(47.002, 8.0))
        // Nine touch points on one horizontal line, from 40 px left to 40 px right of that point.
        activity.stroke((-40..40 step 10).map { android.graphics.Point(at.x + it, at.y) })
        // Waits until fewer than nine points remain; a missing route counts as nine, so the wait
        // goes on.
        idle { (activity.mapRoute()?.geoPoints?.size ?: 9) < 9 }
        val left = activity.mapRoute()?.geoPoints.orEmpty().map { it.latitude }
        // The crossed point is gone and both ends remain.
        assertTrue(47.002 !in left && 47.0 in left && 47.008 in left)
    }

    @Test
    fun upgradeButtonOnTheMapOpensThePaywallAndTakesNoTouchOnceDrawingHidesIt() {
        hintsSeen().commit()
        val activity = launch()
        // recenterFab is the upgrade button on the map.
        val upgrade = activity.findViewById<View>(R.id.recenterFab)
        idle { upgrade.isShown }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)) // scaled in, wobbled
        val shadow = shadowOf(activity).apply { clearNextStartedActivities() }
        val at = IntArray(2).also { upgrade.getLocationInWindow(it) }
        // Centre of the button in window coordinates, where the touch lands.
        val corner = android.graphics.Point(at[0] + upgrade.width / 2, at[1] + upgrade.height / 2)
        // Down and up on one spot make a tap.
        activity.stroke(listOf(corner, corner))
        idle { shadow.peekNextStartedActivity() != null }
        assertEquals(EnhancedUpgradeActivity::class.java.name, shadow.nextStartedActivity?.component?.className)

        // drawing scales it out: a stroke from that corner draws
        activity.findViewById<View>(R.id.drawFab).performClick()
        // Gives the button's scale-out time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // Eleven points, 30 px apart on each axis, starting where the button sat.
        activity.stroke((0..10).map { android.graphics.Point(corner.x + it * 30, corner.y + it * 30) })
        idle { activity.mapRoute()?.geoPoints?.isNotEmpty() == true }
        // More than two points means the stroke drew instead of tapping.
        assertTrue(activity.mapRoute()!!.geoPoints.size > 2)
        // Nothing started: the hidden button took no touch.
        assertEquals(null, shadow.nextStartedActivity)
    }

    @Test
    fun longPressOnOpenStreetMapAddsAMarker() {
        // what a Pro user's pick of OpenStreetMap in Settings stores
        hintsSeen().putString("map_provider", "osm").commit()
        val activity = launch()
        activity.onRouteSelected(ridge)
        idle { activity.mapRoute()?.name == "Ridge" }
        // With osm set, the map fragment holds an osmdroid map under its own tag.
        val map = (activity.shown()!!.childFragmentManager.findFragmentByTag("OSM_MAP_FRAGMENT_TAG") as app.map3.MapFragment).getMapView()
        // Keeps osmdroid from downloading tiles during the test.
        map.setUseDataConnection(false)
        val finger = android.graphics.Point(map.width / 2 + 30, map.height / 2) // clear of the controls
        // Held 1000 ms, a long press opens the marker dialog.
        activity.stroke(listOf(finger, finger), holdMillis = 1000)
        val dialog = ShadowDialog.getLatestDialog() as com.afollestad.materialdialogs.MaterialDialog
        dialog.findViewById<android.widget.EditText>(R.id.markerName).setText("Spring")
        // Confirms the marker's name.
        dialog.getActionButton(com.afollestad.materialdialogs.WhichButton.POSITIVE).performClick()
        idle { activity.mapRoute()?.markers?.isNotEmpty() == true }

        // The map position under the finger; the marker must sit there to within 1e-6 degrees.
        val pressed = map.projection.fromPixels(finger.x, finger.y)
        // single fails if zero or several markers carry that title.
        val marker = map.overlays.filterIsInstance<org.osmdroid.views.overlay.Marker>().single { it.title == "Spring" }
        assertEquals(pressed.latitude, marker.position.latitude, 1e-6)
        assertEquals(pressed.longitude, marker.position.longitude, 1e-6)
        assertEquals("Spring", activity.mapRoute()!!.markers.single().name)

        // drawing on redraws the route, and the marker is still on the map once
        activity.findViewById<View>(R.id.drawFab).performClick()
        // Nine points 20 px apart, 150 px below the marker.
        activity.stroke((0..8).map { android.graphics.Point(finger.x + it * 20, finger.y + 150) })
        // Drawing adds a segment to the route.
        idle { (activity.mapRoute()?.segments?.size ?: 0) > 1 }
        // One more full idle, so any redraw of the overlays has run.
        idle()
        // The redraw must not add the marker a second time.
        assertEquals(1, map.overlays.filterIsInstance<org.osmdroid.views.overlay.Marker>().count { it.title == "Spring" })
    }

    @Test
    fun drawerShowsTheTierAndTheSignedInAccount() {
        val activity = launch()
        val header = activity.findViewById<NavigationView>(R.id.navView).getHeaderView(0)
        fun text(id: Int) = header.findViewById<TextView>(id).text.toString()
        // Records a VIP_PLUS purchase; the header chip should show VIP+ once the drawer opens.
        StandInStore.recordPurchase("VIP_PLUS")
        activity.openDrawer()
        idle { text(R.id.chipTier) == "VIP+" }
        assertEquals("VIP+", text(R.id.chipTier))

        // With the purchase gone, the chip reads Free after sign-in.
        StandInStore.clear()
        header.findViewById<View>(R.id.navHeaderLayout).performClick()
        // A tap on the header starts sign-in for a result.
        val signIn = shadowOf(activity).nextStartedActivityForResult.intent
        // what Google sign-in returns: the account with an ID token (a JWT naming the user)
        val token = "h.eyJzdWIiOiI0MiIsIm5hbWUiOiJBZGEiLCJlbWFpbCI6ImFkYUBleGFtcGxlLm9yZyJ9.s"
        val account = GoogleSignInAccount.zaa("42", token, "ada@example.org", "Ada", null, null, null, 0L, "42", emptySet())
        // The account comes back under the extra key googleSignInAccount.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        idle { text(R.id.nameText) == "Ada" }
        assertEquals(listOf("Ada", "ada@example.org", "Free"), listOf(text(R.id.nameText), text(R.id.emailText), text(R.id.chipTier)))
        // a second later a user without VIP+ is offered the upgrade
        idle { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The latest dialog must show the limited-info upgrade text.
        assertTrue(activity.getString(R.string.upgrade_dialog_limited_info) in ShadowDialog.getLatestDialog().window!!.decorView.texts())
    }

    @Test
    fun shareItemSendsTheAppLinkThroughAChooser() {
        val activity = launch()
        val shadow = shadowOf(activity).apply { clearNextStartedActivities() }
        activity.select(R.id.navShare)
        // The chooser starts only after background work.
        idle { shadow.peekNextStartedActivity() != null }
        val chooser = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith(activity.getString(R.string.share_text)))
        // The last word of the share text is the link; resolving it through FirebaseDynamicLinks
        // must yield the app's own deep link.
        val link = FirebaseDynamicLinks.getInstance().getDynamicLink(Intent(Intent.ACTION_VIEW, Uri.parse(text.substringAfterLast(' '))))
        assertEquals(Uri.parse("https://api.app.example"), link.result!!.link)
    }
}
