/*
 * Hosts the main screen: a navigation drawer plus one container whose content switches between a
 * map fragment, the saved routes list, an about screen and a settings screen. On creation it picks
 * the first screen from the launching intent. A shared or viewed GPX file is imported; otherwise a
 * dynamic link is resolved, which may load a shared route, a set of routes or a collection before
 * the map or saved routes appear. Upgrade, file picking, sign-in and tutorial screens are started
 * for results, and onActivityResult dispatches those results by request code. Fragments are found
 * again by string tags, and the route on the map is kept in currentRoute when the user leaves it.
 */
package com.jallalio.justdrawit

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.about.AboutFragment
import app.ads.AdManager
import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import auth.google.GoogleSignInHelper
import app.billing.BillingManager
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.Task
import com.google.android.material.chip.Chip
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.jallalio.justdrawit.ui.tutorial.TutorialActivity
import com.jallalio.justdrawit.ui.upgrade.EnhancedUpgradeActivity
import config.RemoteConfig
import app.data.AppSettings
import app.data.DataRepository
import app.data.DistanceUnitResolver
import app.analytics.ClickRateEvent
import app.analytics.ClickSavedRouteEvent
import app.analytics.ClickShareEvent
import app.analytics.OpenMultipleSavedRoutesEvent
import app.analytics.OpenSharedCollectionEvent
import app.analytics.OpenSharedRouteEvent
import app.analytics.OpenSharedRoutesEvent
import app.analytics.UpgradeFailEvent
import app.analytics.UpgradeInfoCancelEvent
import app.analytics.UpgradeInfoOkEvent
import app.analytics.UpgradeSuccessEvent
import app.analytics.ViewUpgradeEvent
import features.TutorialFlag
import features.UpgradeInfoFlag
import kotlinx.android.synthetic.main.home_activity.*
import app.map.BaseMapFragment
import app.map.OsmMapFragment
import app.map.RouteListener
import app.map.RouteMapFragment
import app.map.GoogleMapFragment
import app.map.ShareLinks
import activity.MapProvider
import activity.Route
import activity.Tier
import org.koin.android.ext.android.inject
import products.ProductDetails
import app.rating.AppRater
import app.resources2.ResourceProvider
import savedroutes.SavedRoutesFragment
import app.settings.SettingsFragment
import app.usecase.FetchCollectionUseCase
import app.usecase.GetProductUseCase
import app.usecase.GetEntitlementUseCase
import app.usecase.GpxImporter
import app.usecase.IsEntitledUseCase
import app.usecase.MergePurchasesUseCase
import app.usecase.ParallelUseCase
import app.usecase.SyncCollectionsUseCase
import app.usecase.SyncRoutesUseCase
import java.util.Timer
import kotlin.concurrent.schedule

/**
 * Besides being the activity, it receives callbacks from the map and saved-routes fragments
 * through RouteListener, and drawer menu taps through the navigation listener.
 */
class HomeActivity : AppCompatActivity(), RouteListener, NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Request codes must stay distinct, because onActivityResult uses them alone to decide which
	 * flow a returning result belongs to.
	 */
	companion object {
		private const val UPGRADE_REQUEST_CODE = 1000
		private const val SELECT_GPX_REQUEST_CODE = 1001
		private const val GOOGLE_SIGN_IN_REQUEST_CODE = 1002
		private const val TUTORIAL_REQUEST_CODE = 1003
	}
	private val analytics by inject<AnalyticsTracker>()
	private val appSettings by inject<AppSettings>()
	private val dataRepository by inject<DataRepository>()
	private val billingManager by inject<BillingManager>()
	private val appRater by inject<AppRater>()
	private val resourceProvider by inject<ResourceProvider>()
	private val languageResolver by inject<DistanceUnitResolver>()
	private val repository by inject<DataRepository>()
	private val googleSignInHelper by lazy { GoogleSignInHelper(this) }
	private val remoteConfig by inject<RemoteConfig>()
	/**
	 * Kept from onCreate so that asynchronous callbacks, such as link resolution or GPX import,
	 * can still tell whether the activity was recreated. If it was, the fragment manager has
	 * already restored the previous screen.
	 */
	private var savedState: Bundle? = null
	/**
	 * The route shown on the map, captured when navigating to another drawer screen. It is used to
	 * rebuild the map fragment on return, or on a back press when no tagged fragment exists.
	 */
	private var currentRoute: Route? = null
	/**
	 * Registered with the billing manager in onCreate and removed in onDestroy, so purchase
	 * results reach this activity only while it exists.
	 */
	private val purchaseListener = object : BillingManager.PurchaseListener {

		override fun onProductPurchased(productId: String) {
			analytics.logEvent(UpgradeSuccessEvent, Bundle().apply {
				putString("product", productId)
			})
			// Clears the map's route state, presumably so features the new purchase unlocks are
			// recomputed. Nothing happens when no map fragment is currently attached under its
			// tag.
			val map = supportFragmentManager
				.findFragmentByTag("MAP_BASE_FRAGMENT") as? BaseMapFragment
			map?.resetRouteState()
			// A purchase made without a Firebase account prompts for sign-in. On successful
			// sign-in, onActivityResult links the billing account to the user id.
			if (FirebaseAuth.getInstance().currentUser == null) {
				MaterialDialog(this@HomeActivity, BottomSheet(LayoutMode.WRAP_CONTENT)).run {
					title(R.string.login_dialog_title)
					message(R.string.login_dialog_info)
					positiveButton(R.string.login_dialog_action) {
						startSignIn()
					}
					negativeButton(R.string.word_cancel) {
						analytics.logEvent(UpgradeInfoCancelEvent)
					}
				}.show()
			}
		}

		override fun onPurchaseError(error: String) {
			analytics.logEvent(UpgradeFailEvent, Bundle().apply {
				putString("error", error)
			})
			showGenericError()
		}
	}
	/**
	 * The open event is logged before any setup, so it is recorded even if a later step fails.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		analytics.logEvent(AnalyticsEvent.AppOpen, Bundle().apply {
			putString("origin", "HomeActivity")
		})
		// The theme has to be applied before super.onCreate and setContentView; otherwise the
		// views would be inflated with the manifest theme.
		setTheme(R.style.AppTheme_TransparentTheme)
		super.onCreate(savedInstanceState)
		savedState = savedInstanceState
		setContentView(R.layout.home_activity)
		setupNavigation()
		setupToolbar()
		registerPurchaseListenerInit()
		initAds()
		appRater.incrementUseCount()
		// A file URI from the intent takes priority. Dynamic links are only resolved when the
		// intent carries no importable file.
		intentUri()?.let {
			importGpx(it)
		} ?: handleDeepLink()
	}

	override fun onDestroy() {
		billingManager.removeListener(purchaseListener)
		super.onDestroy()
	}

	private fun setupToolbar() {
		val toolbar = toolbarWrapper.findViewById<Toolbar>(R.id.toolbar)

		setSupportActionBar(toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
	}

	private fun setupNavigation() {
		navView?.setNavigationItemSelectedListener(this)
		navView?.menu?.findItem(R.id.navMiscellaneous)?.title = getString(R.string.app_version, "4.1.7")
		// Each time the drawer starts opening, the entitlement chip and the profile header are
		// refreshed. This keeps them current after purchases or sign-in changes made elsewhere.
		drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {

			// True when the drawer starts settling while it is still closed, i.e. it is being opened
			private fun isOpening(newState: Int): Boolean {
				return newState == DrawerLayout.STATE_SETTLING && !drawerLayout.isDrawerOpen(GravityCompat.START)
			}

			override fun onDrawerStateChanged(newState: Int) {
				if (isOpening(newState)) {
					loadPurchaseStatus()
				}
			}
		})
		// Tapping the header signs in when no user is present, and offers logout otherwise.
		navView?.getHeaderView(0)?.findViewById<ConstraintLayout>(R.id.navHeaderLayout)?.setOnClickListener {
			onHeaderClick()
		}
	}

	private fun onHeaderClick() {
		googleSignInHelper.getCurrentUser()?.let {
			confirmLogout()
		} ?: startSignIn()
	}
	/**
	 * Returns the file to import for a SEND intent with a stream extra, or for a VIEW intent with
	 * a content or file scheme. Any other action, including a VIEW of an https link, yields null,
	 * which leads to dynamic link handling instead.
	 */
	private fun intentUri(): Uri? {
		return when(intent?.action) {
			Intent.ACTION_SEND -> intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
			Intent.ACTION_VIEW -> intent?.data?.takeIf { it.scheme == "content" || it.scheme == "file" }
			else -> null
		}
	}

	private fun handleDeepLink() {
		// On failure the map opens empty. On success the callback can still receive null data when
		// the intent holds no dynamic link, and onLinkResolved treats that like a link without
		// parameters.
		FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
			.addOnSuccessListener {
				onLinkResolved(it)
			}
			.addOnFailureListener {
				showMapFragment(savedState, null)
			}
	}

	/**
	 * Decides the first screen from the link's query parameters. A "collection" last path segment
	 * with an id fetches a shared collection and then shows the saved routes. An id alone loads a
	 * single shared route onto the map. An ids list such as "a,b,c" is split into three ids,
	 * logged with total 3, and merged into saved routes. Any failed use case falls back to an
	 * empty map.
	 */
	private fun onLinkResolved(linkData: PendingDynamicLinkData?) {
		val id = linkData?.link?.getQueryParameter("id")
		val ids = linkData?.link?.getQueryParameter("ids")
		// The tutorial check runs only on this plain-launch path, passing ignore=true so it
		// respects the remote flag and the stored "should show" setting.
		if (id == null && ids == null) {
			showTutorialIfDue(true)
			showMapFragment(savedState, null)
			return
		}
		if (linkData?.link?.lastPathSegment == "collection" && id != null) {
			analytics.logEvent(OpenSharedCollectionEvent, Bundle().apply {
				putString("id", id)
			})
			FetchCollectionUseCase(dataRepository, appSettings).execute(id) { either ->
				either.map {
					showSavedRoutes()
				}.mapLeft {
					showMapFragment(savedState, null)
				}
			}
		} else {
			if (id != null) {
				analytics.logEvent(OpenSharedRouteEvent, Bundle().apply {
					putString("id", id)
				})
				GetProductUseCase(dataRepository).execute(id) { either ->
					either.map { route ->
						showMapFragment(savedState, route)
					}.mapLeft {
						showMapFragment(savedState, null)
					}
				}
			} else if (ids != null) {
				val idList = ids.split(",")
				analytics.logEvent(OpenSharedRoutesEvent, Bundle().apply {
					putInt("total", idList.size)
				})
				MergePurchasesUseCase(appSettings, dataRepository).execute(idList) { either ->
					either.map {
						showSavedRoutes()
					}.mapLeft {
						showMapFragment(savedState, null)
					}
				}
			} else {
				showMapFragment(savedState, null)
			}
		}
	}

	/**
	 * A fresh activity always gets a new map fragment. A recreated one only gets a new map when a
	 * specific route must be shown; otherwise the fragment the system restored is left in place.
	 * Each replacement also adds the purchase listener again.
	 */
	private fun showMapFragment(savedState: Bundle?, route: Route?) {
		if (savedState == null || route != null) {
			supportFragmentManager.beginTransaction()
				.replace(R.id.container, createMapFragmentForRoute(route), "MAP_BASE_FRAGMENT")
				.commitAllowingStateLoss()
			navView.setCheckedItem(R.id.navMap)
			registerPurchaseListener()
		}
	}

	private fun showSavedRoutes() {
		supportFragmentManager.beginTransaction()
			.replace(R.id.container, SavedRoutesFragment.newInstance(), "SAVED_ROUTES_FRAGMENT")
			.commitAllowingStateLoss()
		navView.setCheckedItem(R.id.navMyRoutes)
	}

	/**
	 * Unlike showMapFragment, this returns early after recreation even though routes were given.
	 * In that case the restored fragment stays on screen.
	 */
	private fun showMapFragmentList(savedState: Bundle?, routes: List<Route>) {
		if (savedState != null) {
			return
		}
		supportFragmentManager.beginTransaction()
			.replace(R.id.container, createMapFragment(routes), "MAP_BASE_FRAGMENT")
			.commitAllowingStateLoss()
		navView.setCheckedItem(R.id.navMap)
		registerPurchaseListener()
	}

	/**
	 * Both factories choose the map implementation from the user's provider setting; this one
	 * takes a list of routes, and the next takes a single route, which may be null for an empty
	 * map.
	 */
	private fun createMapFragment(routes: List<Route>): BaseMapFragment {
		return when (appSettings.mapProvider) {
			MapProvider.GoogleMapsProvider -> GoogleMapFragment.createWithRoutes(routes)
			MapProvider.MapboxProvider -> RouteMapFragment.forRoutes(routes)
			MapProvider.OsmProvider -> OsmMapFragment.newInstance(routes)
		}
	}

	private fun createMapFragmentForRoute(route: Route?): BaseMapFragment {
		return when (appSettings.mapProvider) {
			MapProvider.GoogleMapsProvider -> GoogleMapFragment.createWithRoute(route)
			MapProvider.MapboxProvider -> RouteMapFragment.forRoute(route)
			MapProvider.OsmProvider -> OsmMapFragment.newInstanceForRoute(route)
		}
	}

	private fun registerPurchaseListener() {
		billingManager.addListener(purchaseListener)
	}

	private fun registerPurchaseListenerInit() {
		billingManager.addListener(purchaseListener)
	}

	private fun initAds() = AdManager.start(this)

	/**
	 * Success puts the imported route on the map. Failure still shows an empty map, so the
	 * container is not left blank, and then reports the import error in a snackbar.
	 */
	private fun importGpx(uri: Uri) {
		GpxImporter(contentResolver, analytics).execute(uri) { either ->
			either.map { route ->
				showMapFragment(savedState, route)
			}.mapLeft {
				showMapFragment(savedState, null)
				Snackbar.make(findViewById(android.R.id.content),
					R.string.message_import_gpx_error, Snackbar.LENGTH_LONG).show()
			}
		}
	}

	/**
	 * Tries the store app's URI first and falls back to the store's web page through a browser
	 * when no activity handles the market scheme. The flags open the store as a separate task that
	 * is not kept in history.
	 */
	private fun rateApp() {
		analytics.logEvent(ClickRateEvent)
		val uri = Uri.parse("market://details?id=com.jallalio.justdrawit")
		val intent = Intent(Intent.ACTION_VIEW, uri).apply {
			addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
		}
		try {
			startActivity(intent)
		} catch (e: ActivityNotFoundException) {
			startActivity(
				Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.justdrawit")))
		}
	}

	private fun showLoggedOutHeader() {
		findViewById<AppCompatImageView>(R.id.profileImage)?.setImageResource(R.drawable.ic_nav_header_logo)
		findViewById<AppCompatTextView>(R.id.nameText)?.setText(R.string.app_name)
		findViewById<AppCompatTextView>(R.id.emailText)?.setText(R.string.login_info)
	}

	/**
	 * Builds a long share link for the app and asks Firebase to shorten it. The share sheet only
	 * opens once the shortening task completes successfully; a failed task shows nothing.
	 */
	private fun shareApp() {
		analytics.logEvent(ClickShareEvent)
		val shareLink = ShareLinks(resourceProvider, languageResolver).appLink()
		FirebaseDynamicLinks.getInstance().createDynamicLink()
			.setLongLink(shareLink)
			.buildShortDynamicLink()
			.addOnCompleteListener(this) {
				shareResult(it)
			}
	}

	private fun shareResult(task: Task<ShortDynamicLink>) {
		if (task.isSuccessful) {
			val shortLink = task.result?.shortLink ?: ""
			val intent = Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject))
				.putExtra(Intent.EXTRA_TEXT, "${getString(R.string.share_text)} $shortLink")
			startActivity(Intent.createChooser(intent, getString(R.string.nav_menu_share)))
		}
	}

	/**
	 * The progress bar stays visible until sign-in returns. onActivityResult hides it when the
	 * result is not OK, and bindUserProfile hides it on success.
	 */
	private fun startSignIn() {
		findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
		startActivityForResult(googleSignInHelper.getSignInIntent(), GOOGLE_SIGN_IN_REQUEST_CODE)
	}

	/**
	 * The tutorial is started on the UI thread because callers may run inside use-case callbacks.
	 * This variant ignores the tutorial's result.
	 */
	private fun showTutorial() {
		runOnUiThread {
			startActivity(Intent(this, TutorialActivity::class.java))
			overridePendingTransition(R.anim.slide_up, R.anim.hold)
		}
	}

	/**
	 * Used for non-entitled users: a RESULT_OK from the tutorial comes back as
	 * TUTORIAL_REQUEST_CODE and opens the upgrade screen.
	 */
	private fun showTutorialForResult() {
		runOnUiThread {
			startActivityForResult(Intent(this, TutorialActivity::class.java), TUTORIAL_REQUEST_CODE)
			overridePendingTransition(R.anim.slide_up, R.anim.hold)
		}
	}

	/**
	 * An interstitial ad is shown only when the Pro entitlement check succeeds and reports no
	 * entitlement. A failed check shows nothing.
	 */
	private fun checkLoginAndShowAds() {
		IsEntitledUseCase(billingManager).execute(Tier.ProTier) { either ->
			either.map { entitled ->
				if (!entitled) {
					AdManager.showInterstitial(this)
				}
			}
		}
	}

	/**
	 * Any MIME type is offered, with the openable category limiting results to content that can be
	 * streamed. Whether the file really is GPX is left to GpxImporter. Without a file manager a
	 * snackbar explains the problem.
	 */
	private fun pickGpxFile() {
		Intent(Intent.ACTION_GET_CONTENT)
			.setType("*/*")
			.addCategory(Intent.CATEGORY_OPENABLE)
			.run {
				try {
					startActivityForResult(Intent.createChooser(this, getString(R.string.import_gpx_chooser_title)),
						SELECT_GPX_REQUEST_CODE)
				} catch (e: ActivityNotFoundException) {
					Snackbar.make(findViewById(android.R.id.content),
						R.string.message_file_manager_missing_error, Snackbar.LENGTH_LONG).show()
				}
			}
	}

	/**
	 * Hides the sign-in progress bar and fills the drawer header with the user's round photo, name
	 * and email.
	 */
	private fun bindUserProfile(user: FirebaseUser) {
		findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
		Glide.with(this)
			.load(user.photoUrl)
			.apply(RequestOptions().circleCrop())
			.into(findViewById<AppCompatImageView>(R.id.profileImage))
		findViewById<AppCompatTextView>(R.id.nameText)?.text = user.displayName
		findViewById<AppCompatTextView>(R.id.emailText)?.text = user.email
	}

	private fun confirmLogout() {
		MaterialDialog(this).run {
			title(R.string.logout_dialog_title)
			message(R.string.logout_dialog_info)
			// After signing out, the chip and header are reloaded so they no longer show the
			// signed-out user's tier and profile.
			positiveButton(R.string.logout_dialog_action) {
				googleSignInHelper.signOut()
				loadPurchaseStatus()
			}
			negativeButton(R.string.word_cancel)
		}.show()
	}

	private fun showGenericError() {
		Snackbar.make(findViewById(android.R.id.content), R.string.message_generic_error,
			Snackbar.LENGTH_LONG).show()
	}

	/**
	 * Called from a background timer after sign-in, so the dialog is posted to the UI thread.
	 * Users without VipPlus entitlement are offered an upgrade; a failed check shows nothing.
	 */
	private fun checkSavedRouteLimit() {
		IsEntitledUseCase(billingManager).execute(Tier.VipPlusTier) { either ->
			either.map { entitled ->
				if (!entitled) {
					runOnUiThread {
						MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).run {
							title(R.string.upgrade_dialog_header)
							message(R.string.upgrade_dialog_limited_info)
							positiveButton(R.string.upgrade_dialog_action) {
								upgrade()
							}
							negativeButton(R.string.word_cancel) {
								analytics.logEvent(UpgradeInfoCancelEvent)
							}
						}.show()
					}
				}
			}
		}
	}

	/**
	 * Route and collection sync run through ParallelUseCase. Only when the combined result
	 * succeeds does an attached saved routes fragment reload its list.
	 */
	private fun syncAndRefreshRoutes() {
		ParallelUseCase(SyncRoutesUseCase(appSettings, billingManager, repository),
			listOf(SyncCollectionsUseCase(appSettings, billingManager, repository))).executeAll(Unit) { either ->
			either.map {
				(supportFragmentManager.findFragmentByTag("SAVED_ROUTES_FRAGMENT") as? SavedRoutesFragment)?.refreshRoutes()
			}
		}
	}

	/**
	 * Either way the header shows the signed-in profile or the logged-out placeholder. On success
	 * the chip shows the resolved tier; on failure it falls back to the free label in the upgrade
	 * color.
	 */
	private fun loadPurchaseStatus() {
		GetEntitlementUseCase(billingManager).execute(Unit) { either ->
			either.map { tier ->
				updateChip(tier)
				googleSignInHelper.getCurrentUser()?.let {
					bindUserProfile(it)
				} ?: showLoggedOutHeader()
			}.mapLeft {
				val chipTier = findViewById<Chip>(R.id.chipTier)
				chipTier.setChipBackgroundColorResource(R.color.colorUpgrade)
				chipTier.setText(R.string.word_free)
				googleSignInHelper.getCurrentUser()?.let {
					bindUserProfile(it)
				} ?: showLoggedOutHeader()
			}
		}
	}

	/**
	 * Paid tiers share the accent color, and only the label differs by tier.
	 */
	private fun updateChip(tier: Tier) {
		val chipTier = findViewById<Chip>(R.id.chipTier)
		chipTier.setChipBackgroundColorResource(R.color.colorAccent)
		when (tier) {
			Tier.VipPlusTier -> chipTier.setText(R.string.word_vip_plus)
			Tier.VipTier -> chipTier.setText(R.string.word_vip)
			Tier.ProTier -> chipTier.setText(R.string.word_pro)
		}
	}

	/**
	 * The upgrade screen returns the chosen product in its result, and onActivityResult starts the
	 * purchase with it.
	 */
	override fun upgrade() {
		analytics.logEvent(ViewUpgradeEvent, Bundle().apply {
			putBoolean("enhanced", true)
		})
		startActivityForResult(Intent(this, EnhancedUpgradeActivity::class.java),
			UPGRADE_REQUEST_CODE)
		overridePendingTransition(R.anim.slide_up, R.anim.hold)
	}

	/**
	 * With ignore=false (an explicit request) the tutorial always opens: VipPlus users get the
	 * plain version, and others the version whose completion leads to upgrade. With ignore=true
	 * (automatic launch) nothing happens when the remote flag is off. VipPlus users see nothing,
	 * and others see the tutorial only if appSettings reports it as due.
	 */
	fun showTutorialIfDue(ignore: Boolean) {
		val tutorialEnabled = remoteConfig.isEnabled(TutorialFlag)
		if (ignore && !tutorialEnabled) {
			return
		}
		IsEntitledUseCase(billingManager).execute(Tier.VipPlusTier) { either ->
			either.map { entitled ->
				if (entitled) {
					if (!ignore) {
						showTutorial()
					}
				} else if (!ignore || appSettings.shouldShowTutorial()) {
					showTutorialForResult()
				}
			}
		}
	}

	/**
	 * Returns true when the back press was consumed. The map fragment is asked first, then the
	 * saved routes fragment. Only if neither is attached is the map rebuilt with the remembered
	 * route.
	 */
	private fun handleBackPressedInMap(): Boolean {
		supportFragmentManager.findFragmentByTag("MAP_BASE_FRAGMENT")?.let {
			return (it as BaseMapFragment).handleBackPress()
		}
		supportFragmentManager.findFragmentByTag("SAVED_ROUTES_FRAGMENT")?.let {
			return (it as SavedRoutesFragment).handleSelectionBack()
		}
		// No saved state, so the map replaces the screen even after recreation.
		showMapFragment(null, currentRoute)
		return true
	}

	/**
	 * Gives the saved routes fragment the first chance at the toolbar's home button; false means
	 * no such fragment exists or it did not consume the press.
	 */
	private fun handleBackPressedInSaved(): Boolean {
		return supportFragmentManager.findFragmentByTag("SAVED_ROUTES_FRAGMENT")?.let {
			(it as SavedRoutesFragment).handleBackPressed()
		} ?: false
	}

	/**
	 * An open drawer is closed first; only a press that no fragment consumes reaches the default
	 * behavior, which finishes the activity.
	 */
	override fun onBackPressed() {
		if (drawerLayout.isOpen) {
			closeDrawer()
		} else if (handleBackPressedInMap()) {
			return
		} else {
			super.onBackPressed()
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			android.R.id.home -> {
				if (!handleBackPressedInSaved()) {
					openDrawer()
				}
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	fun closeDrawer() {
		drawerLayout.closeDrawers()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Any cancelled or failed result hides the progress bar, which only matters when sign-in
		// started it, and otherwise is ignored.
		if (resultCode != RESULT_OK) {
			findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
			return
		}
		if (data == null) {
			return showGenericError()
		}
		when (requestCode) {
			UPGRADE_REQUEST_CODE -> data.getParcelableExtra<ProductDetails>("JDI_PRODUCT_ID_EXTRA")?.let {
				billingManager.startPurchase(this, it)
			}
			SELECT_GPX_REQUEST_CODE -> {
				data.data?.let {
					importGpx(it)
					appRater.onSignificantEvent(this)
				} ?: showGenericError()
			}
			GOOGLE_SIGN_IN_REQUEST_CODE -> {
				// On sign-in, routes are synced and the billing account is linked to the user id.
				// After that, entitlement is reloaded immediately, and the saved-route limit is
				// checked one second later on the timer's thread. The timer cancels itself after
				// that single run.
				googleSignInHelper.handleSignInResult(data, { user ->
					syncAndRefreshRoutes()
					billingManager.logIn(user.uid) {
						val timer = Timer()
						timer.schedule(1000L) {
							checkSavedRouteLimit()
							timer.cancel()
						}
						loadPurchaseStatus()
					}
				}) {
					showGenericError()
				}
			}
			// Only RESULT_OK reaches here, so completing the tutorial for result, rather than
			// dismissing it, opens the upgrade screen.
			TUTORIAL_REQUEST_CODE -> upgrade()
		}
	}

	/**
	 * When the upgrade-info remote flag is off, the explanatory dialog is skipped and the upgrade
	 * screen opens directly.
	 */
	override fun requestUpgrade() {
		if (!remoteConfig.isEnabled(UpgradeInfoFlag)) {
			upgrade()
			return
		}
		MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).run {
			title(R.string.upgrade_dialog_header)
			message(R.string.upgrade_dialog_limited_info)
			positiveButton(R.string.upgrade_dialog_action) {
				analytics.logEvent(UpgradeInfoOkEvent)
				upgrade()
			}
			negativeButton(R.string.word_cancel) {
				analytics.logEvent(UpgradeInfoCancelEvent)
			}
		}.show()
	}

	/**
	 * Selecting a saved route may show an ad, counts as a significant event for rating prompts,
	 * and then puts that route on the map.
	 */
	override fun onRouteSelected(route: Route) {
		checkLoginAndShowAds()
		appRater.onSignificantEvent(this)
		analytics.logEvent(ClickSavedRouteEvent)
		showMapFragment(savedState, route)
	}

	override fun onRoutesChanged(routes: List<Route>) {
		checkLoginAndShowAds()
		appRater.onSignificantEvent(this)
		analytics.logEvent(OpenMultipleSavedRoutesEvent)
		showMapFragmentList(savedState, routes)
	}

	/**
	 * Each branch must assign fragmentTag because it is a val. Actions that open no fragment
	 * (tutorial, rate, share and unknown items) use an empty tag and return null. Existing
	 * fragments are reused by tag instead of being recreated.
	 */
	override fun onNavigationItemSelected(item: MenuItem): Boolean {
		val manager = supportFragmentManager
		val fragmentTag: String
		val fragment = when (item.itemId) {
			R.id.navMap -> {
				registerPurchaseListener()
				fragmentTag = "MAP_BASE_FRAGMENT"
				manager.findFragmentByTag(fragmentTag) ?: createMapFragmentForRoute(currentRoute)
			}
			R.id.navTutorial -> {
				fragmentTag = ""
				showTutorial()
				null
			}
			R.id.navRate -> {
				fragmentTag = ""
				rateApp()
				null
			}
			R.id.navMyRoutes -> {
				fragmentTag = "SAVED_ROUTES_FRAGMENT"
				manager.findFragmentByTag(fragmentTag) ?: SavedRoutesFragment.newInstance()
			}
			R.id.navAbout -> {
				fragmentTag = "ABOUT_FRAGMENT"
				manager.findFragmentByTag(fragmentTag) ?: AboutFragment.newInstance()
			}
			R.id.navSettings -> {
				fragmentTag = "SETTINGS_FRAGMENT"
				manager.findFragmentByTag(fragmentTag) ?: SettingsFragment.create(AdManager.isLoaded())
			}
			R.id.navShare -> {
				fragmentTag = ""
				shareApp()
				null
			}
			else -> {
				fragmentTag = ""
				null
			}
		}
		// Remember the route shown on the map before leaving it
		if (fragmentTag != "MAP_BASE_FRAGMENT") {
			manager.findFragmentByTag("MAP_BASE_FRAGMENT")?.let {
				currentRoute = (it as BaseMapFragment).getCurrentRoute()
			}
		}
		// Unlike the other transactions, this uses commit, which throws if state has already been
		// saved. Menu taps happen while the activity is resumed.
		fragment?.let {
			manager.beginTransaction().replace(R.id.container, it, fragmentTag).commit()
		}
		closeDrawer()
		return true
	}

	override fun onImportGpx() {
		pickGpxFile()
	}

	override fun openDrawer() {
		drawerLayout.open()
	}

	/**
	 * A null saved state forces replacement, so reset always shows a fresh map with no route.
	 */
	override fun onReset() {
		showMapFragment(null, null)
	}
}
