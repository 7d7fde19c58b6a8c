/*
 * Runs the route map screen as the view side of a presenter pair. onActivityCreated builds a
 * RoutePresenter around this fragment and wires buttons, fabs, bottom sheets, the elevation chart
 * and the end-cap balloon, so that user actions call presenter methods. The presenter answers
 * through the show and hide overrides, which change views, open dialogs or start share and
 * navigation intents. Touches on the end cap and the drawing overlay become a TouchEvent plus a
 * map point from the subclass's findFeatureAt before they reach presenter.handleMapEvent. Views
 * come through findCachedView and are memoized in viewCache until onDestroyView clears it.
 */
package app.map

import activity.ActivityType
import activity.GeoPoint
import activity.Route
import activity.RouteMarker
import activity.formatCoordinates
import com.afollestad.materialdialogs.actions.getActionButton
import analytics.AnalyticsTracker
import android.content.ComponentName
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.ads.AdManager
import ui.ViewIds
import app.analytics.SaveFromEncourageDialogEvent
import app.analytics.UpgradeFromAdOrUpgradeEvent
import app.analytics.UpgradeFromMapEvent
import app.base.BaseFragment
import app.billing.BillingManager
import config.RemoteConfig
import config.PlacesAccessToken
import app.data.AppSettings
import app.data.DataRepository
import app.data.DistanceUnitResolver
import routing.RouteBackDataSource
import location.GeoLocation
import app.map.contract.MapContract
import app.mapstate.MapState
import app.map.listener.MapEventListener
import app.map2.PlaceAutocompleteFragment
import app.map2.toRouteLocation
import app.permission.PermissionHost
import app.rating.AppRater
import app.resources2.ResourceProvider
import app.map.RouteMapView
import app.route.elevation.RouteElevationInfoViewModel
import app.ui.colors.TutorialColors
import app.ui.util.circularHide
import app.ui.util.circularReveal
import app.ui.util.disableClick
import app.ui.util.enableClick
import app.ui.util.hide
import app.ui.util.isHidden
import app.ui.util.lazyDimensionInt
import app.ui.util.lazyDimensionPx
import app.ui.util.moveViewTo
import app.ui.util.scaleInView
import app.ui.util.scaleOutAndHide
import app.ui.util.scaleOutView
import app.ui.util.setAnimatedImageFromResource
import app.ui.util.setIconAndText
import app.ui.util.setIconFromResource
import app.ui.util.setImageFromResource
import app.ui.util.show
import app.ui.util.tintFloatingButton
import app.ui.util.wobbleView
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.BalloonAnimation
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.callbacks.onShow
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import android.widget.LinearLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jallalio.justdrawit.R
import com.jallalio.justdrawit.utils.ui.CustomLineChart
import com.jallalio.ui.map.MapTypeSelectorView
import com.mapbox.geojson.Point
import com.skydoves.balloon.Balloon
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.mapbox.api.geocoding.v5.models.CarmenFeature
import java.io.File
import java.util.Timer
import java.util.TimerTask
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.maps.android.ui.IconGenerator
import org.koin.android.ext.android.inject
import com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.PlaceSelectionListener
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions
import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip

/**
 * Subclasses must provide findFeatureAt and mapZoom. They may also override the empty map hooks,
 * setupListeners, handleBackPress and findCachedView.
 */
abstract class BaseMapFragment : BaseFragment(), MapContract, PermissionHost, MapEventListener, RouteMapView, MapView {

    /**
     * Assigned only in initPresenter during onActivityCreated, so any access before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var presenter: RoutePresenter

    /**
     * Read only by buildPlaceOptions, to bias place search toward the user; null leaves the search
     * without a proximity point.
     */
    private var userLocation: GeoLocation? = null
    protected var isFollowMode = false
    /**
     * In this class it is only ever set to true, by the draw fab and by startTracking; subclasses
     * can read and reset it.
     */
    protected var isCameraLocked = false
    /**
     * Set to true by the start button and to false by the stop fab; the private setter lets
     * subclasses read it but not change it.
     */
    protected var isRouteStarted = false
        private set
    /**
     * Null until setupElevationMarker runs, so createDistanceBitmap returns null before
     * onActivityCreated.
     */
    private var elevationIconGenerator: IconGenerator? = null

    /**
     * Both behaviours are lateinit and are assigned in setupBottomSheets. hideElevationSheet,
     * onRouteLoaded, handleBackPress and the route sheet methods throw if they are called earlier.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var elevationBottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Stays null if there was no context when setupEndCapBalloon ran; showEndCapMenu and
     * dismissEndCapMenu then do nothing.
     */
    protected var endCapBalloon: Balloon? = null
        private set

    /**
     * Maps a view id to the view found for it in the current hierarchy. It holds strong
     * references, so onDestroyView clears it; otherwise an entry could point at a detached view.
     */
    var viewCache = mutableMapOf<Int, View>()

    /**
     * The gap kept between the touch point and the distance bubble's bottom-right corner in
     * moveDistanceBubble and showDistanceBubbleAt.
     */
    private val bubbleExtraMargin: Float by lazyDimensionPx(R.dimen.JustDrawIt_Map_Bubble_ExtraMargin)
    /**
     * The four fab menu margins are resolved from dimension resources on first use. They are the
     * translationY distances that openFabMenu uses: first for the snap fab, second for zoom, third
     * for reset and fourth for location.
     */
    private val fabMenuFirstMargin: Float by lazyDimensionPx(R.dimen.JustDrawIt_Map_Fab_Menu_FirstItem_Margin)
    private val fabMenuSecondMargin: Float by lazyDimensionPx(R.dimen.JustDrawIt_Map_Fab_Menu_SecondItem_Margin)
    private val fabMenuThirdMargin: Float by lazyDimensionPx(R.dimen.JustDrawIt_Map_Fab_Menu_ThirdItem_Margin)
    private val fabMenuFourthMargin: Float by lazyDimensionPx(R.dimen.JustDrawIt_Map_Fab_Menu_ForthItem_Margin)
    /**
     * Used as the elevation marker's left and right content padding; the padding values that
     * follow are exposed to subclasses.
     */
    protected val designPadding4dp: Int by lazyDimensionInt(R.dimen.Design_4dp)
    protected val bottomPadding: Int by lazyDimensionInt(R.dimen.JustDrawIt_Map_BottomPadding)
    protected val bottomPaddingExtra: Int by lazyDimensionInt(R.dimen.JustDrawIt_Map_BottomPadding_Extra)
    protected val topPadding: Int by lazyDimensionInt(R.dimen.JustDrawIt_Map_TopPadding)
    protected val defaultPadding: Int by lazyDimensionInt(R.dimen.JustDrawIt_Map_DefaultPadding)
    /**
     * The accent colour and font for the three tutorial tap targets; if the font resource is
     * missing, those methods fall back to the default typeface.
     */
    private val accentColorRes = R.color.colorAccentLight

    private val fontRes = R.font.montserrat

    /**
     * Each dependency is resolved lazily from the Koin container on first access, so a missing
     * binding fails at that access and not when the fragment is constructed.
     */
    override val mapState: MapState by inject()
    protected val routeSettings: AppSettings by inject()
    protected val dataRepository: DataRepository by inject()
    protected val resourceProvider: ResourceProvider by inject()
    protected val distanceUnitResolver: DistanceUnitResolver by inject()
    protected val analytics: AnalyticsTracker by inject()
    protected val remoteConfig: RemoteConfig by inject()
    private val routeBackDataSource: RouteBackDataSource by inject()
    private val appRater: AppRater by inject()
    private val billingManager: BillingManager by inject()

    /**
     * Holds the id of the fab that the next resetView reveals. -1 means none yet, which resetView
     * treats like the recenter fab.
     */
    private var lastSelectedFabId = -1
    /**
     * True while a back press should only warn. handleBackPress clears it for 2000 ms, so a second
     * press inside that window is not consumed.
     */
    private var backPressArmed = true

    // A short tap on the route end cap opens the editor; a longer press drags the route end.
    private val mapTouchListener = object : View.OnTouchListener {
        // Makes presenter.clearState run once at the start of each long-press drag; it is reset on
        // the next up that is not a tap.
        private var dragStarted = false
        // Wall-clock time of the last ACTION_DOWN, which isTap compares against the system tap
        // timeout.
        private var downTime = 0L

        // The same check decides both up and move. Any event within the timeout of the down counts
        // as part of a tap, so moves are ignored and an up opens the editor. For example, if the
        // timeout were 100 ms, an up 80 ms after the down is a tap, and one 300 ms after is the
        // end of a drag.
        private fun isTap() =
            System.currentTimeMillis() - downTime <= ViewConfiguration.getTapTimeout()

        // Always returns true, so the end cap consumes every event, including cancel and pointer
        // events that the when ignores; the map under it never sees them.
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    downTime = System.currentTimeMillis()
                }

                MotionEvent.ACTION_UP -> {
                    // A tap sends nothing through handleMapEvent; no down or up TouchEvent reaches
                    // the presenter for it.
                    if (isTap()) {
                        presenter.openRouteEditor()
                    } else {
                        // A long press ends with an Up event at the feature under the finger. When
                        // findFeatureAt finds nothing, the presenter gets no Up, but dragStarted
                        // is still reset.
                        val point = findFeatureAt(motionEvent)
                        point?.let {
                            presenter.handleMapEvent(motionEvent.toTouchEvent(), it)
                        }
                        dragStarted = false
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    // Moves inside the tap timeout are dropped, so the first move forwarded is the
                    // first one after the timeout.
                    if (!isTap()) {
                        if (dragStarted.not()) {
                            // Clears the presenter state before the first forwarded move, once per
                            // drag.
                            presenter.clearState()
                            dragStarted = true
                        }
                        findFeatureAt(motionEvent)?.let { point ->
                            presenter.handleMapEvent(motionEvent.toTouchEvent(), point)
                        }
                    }
                }
            }
            return true
        }
    }

    /**
     * Maps a touch to the route point under it, or to null. A null result makes end-cap touches
     * get dropped and leaves overlay touches unconsumed.
     */
    abstract fun findFeatureAt(event: MotionEvent): GeoPoint?

    abstract val mapZoom: Float

    /**
     * Builds the end-cap balloon from snippet_end_cap_menu. Its arrow is at the bottom centre, so
     * the balloon sits above the cap; it fades, closes itself after 5000 ms and does not close on
     * a click. The presenter is read only when one of the three buttons is clicked.
     */
    private fun setupEndCapBalloon() {
        val context = context ?: return
        val balloon = Balloon.Builder(context)
            .setLayout(R.layout.snippet_end_cap_menu)
            .setArrowOrientation(ArrowOrientation.BOTTOM)
            .setArrowPosition(0.5f)
            .setCornerRadius(8f)
            .setBalloonAnimation(BalloonAnimation.FADE)
            .setDismissWhenClicked(false)
            .setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground))
            .setAutoDismissDuration(5000L)
            .build()

        // These lookups return platform types, so a layout without one of these ids throws at the
        // setOnClickListener call below.
        val reverseButton = balloon.getContentView().findViewById<TextView>(R.id.reverseButton)
        val loopButton = balloon.getContentView().findViewById<TextView>(R.id.loopButton)
        val routeBackButton = balloon.getContentView().findViewById<TextView>(R.id.routeBackButton)

        reverseButton.setOnClickListener { presenter.reverseRoute() }
        loopButton.setOnClickListener { presenter.loopRoute() }
        routeBackButton.setOnClickListener { presenter.addRouteBack() }
        endCapBalloon = balloon
    }

    /**
     * Prepares the IconGenerator that createDistanceBitmap uses: the marker drawable as
     * background, 4dp padding on the left and right and none on top or bottom, and the
     * MapElevationMarker text style.
     */
    private fun setupElevationMarker() {
        // Configure elevation marker styling
        elevationIconGenerator = IconGenerator(activity).apply {
            setBackground(resourceProvider.getDrawable(R.drawable.ic_elevation_marker))
        }

        elevationIconGenerator?.setContentPadding(designPadding4dp, 0, designPadding4dp, 0)

        elevationIconGenerator?.setTextAppearance(R.style.MapElevationMarker)
    }

    /**
     * Each call replaces the presenter. The fragment is passed as both of the first two arguments,
     * followed by the injected settings, data sources, resources, unit resolver, remote config,
     * analytics and billing.
     */
    private fun initPresenter() {
        presenter = RoutePresenter(
            this, this, routeSettings,
            routeBackDataSource, dataRepository, resourceProvider,
            distanceUnitResolver, remoteConfig, analytics, billingManager
        )
    }

    /**
     * Most lookups here are nullable casts, so a missing view is simply left unwired.
     * closeElevationButton, finishButton and timeTextView use non-null casts and throw when
     * absent.
     */
    private fun setupButtons() {
        (findCachedView(ViewIds.saveRouteButton) as MaterialButton?)?.setOnClickListener {
            presenter.saveRoute()
        }

        (findCachedView(ViewIds.resetButton) as MaterialButton?)?.setOnClickListener {
            // The rater is told about a significant event before the presenter call.
            appRater.onSignificantEvent(activity)
            presenter.showElevationProfile()
        }

        (findCachedView(ViewIds.notificationButton) as MaterialButton?)?.setOnClickListener {
            presenter.shareRoute()
        }

        (findCachedView(ViewIds.gpxButton) as MaterialButton?)?.setOnClickListener {
            presenter.exportGpx()
        }

        (findCachedView(ViewIds.navigateButton) as MaterialButton?)?.setOnClickListener {
            presenter.showElevation()
        }

        (findCachedView(ViewIds.startButton) as MaterialButton?)?.setOnClickListener {
            // isRouteStarted is set before the presenter call and cleared again by the stop fab.
            isRouteStarted = true
            presenter.enterFullScreen()
        }

        (findCachedView(ViewIds.routeAlternativesButton) as ImageView?)?.setOnClickListener {
            presenter.showCo2Info()
        }

        (findCachedView(ViewIds.closeElevationButton) as ImageView).apply {
            setOnClickListener {
                presenter.exitElevation()
            }
        }

        (findCachedView(ViewIds.finishButton) as MaterialButton).apply {
            setOnClickListener { presenter.finishNavigation() }
        }

        (findCachedView(ViewIds.timeTextView) as TextView).apply {
            setOnClickListener { presenter.showActivityTypes() }
        }
    }

    /**
     * Returns the host activity as a RouteListener, or null when it is not one or the fragment is
     * detached. A null result is recorded as a non-fatal Crashlytics exception, and callers then
     * skip their call through ?.
     */
    private fun getRouteListener(): RouteListener? {
        val listener = activity as? RouteListener
        if (listener == null) {
            FirebaseCrashlytics.getInstance()
                .recordException(RuntimeException("HomeFragment listener is null"))
        }
        return listener
    }

    private fun setupFabs() {
        (findCachedView(ViewIds.drawFab) as FloatingActionButton?)?.setOnClickListener {
            // Locks the camera before the presenter starts drawing.
            isCameraLocked = true
            presenter.startDrawing()
        }

        (findCachedView(ViewIds.locationFab) as FloatingActionButton?)?.setOnClickListener {
            presenter.recenter()
        }

        (findCachedView(ViewIds.resetRouteFab) as FloatingActionButton?)?.setOnClickListener {
            presenter.undo()
        }

        (findCachedView(ViewIds.snapFab) as FloatingActionButton?)?.setOnClickListener {
            presenter.setSnapEnabled(true)
        }

        (findCachedView(ViewIds.zoomFab) as FloatingActionButton?)?.setOnClickListener {
            // mapZoom is read at click time, so startErasing gets the zoom the map has at that
            // moment.
            val zoom = mapZoom
            presenter.startErasing(zoom)
        }

        (findCachedView(ViewIds.stopFab) as FloatingActionButton?)?.setOnClickListener {
            // Cleared before the presenter call, in the same way the start button sets it.
            isRouteStarted = false
            presenter.exitFullScreen()
        }
    }

    /**
     * menuButton, searchFab and mapTypeSelectorView use non-null casts and throw if absent; the
     * traffic and map type fabs are optional. The selector starts on the stored map type code and
     * reports each new choice to presenter.setMapType.
     */
    private fun setupMapButtons() {
        (findCachedView(ViewIds.menuButton) as ImageButton)
            .setOnClickListener { getRouteListener()?.openDrawer() }

        (findCachedView(ViewIds.searchFab) as FloatingActionButton)
            .setOnClickListener { presenter.loadMap() }

        (findCachedView(ViewIds.trafficFab) as FloatingActionButton?)
            ?.setOnClickListener { presenter.finishSession() }

        (findCachedView(ViewIds.mapTypeSelectorFab) as FloatingActionButton?)
            ?.setOnClickListener { presenter.openMapTypes() }

        (findCachedView(ViewIds.mapTypeSelectorView) as MapTypeSelectorView)
            .mapType = routeSettings.mapTypeCode
        (findCachedView(ViewIds.mapTypeSelectorView) as MapTypeSelectorView)
            .mapTypeSelected = { mapType -> presenter.setMapType(mapType) }
    }

    /**
     * Builds the search options: a light transparent background, proximity to userLocation when it
     * is known (Point.fromLngLat takes longitude first), no search history, and card mode. These
     * options are fixed when the search fragment is created.
     */
    private fun buildPlaceOptions(): PlaceOptions {
        val builder = PlaceOptions.builder()
        builder.backgroundColor(resourceProvider.getColor(R.color.transparent_10))
        userLocation?.let { location ->
            builder.proximity(Point.fromLngLat(location.longitude, location.latitude))
        }
        builder.disableHistory()
        return builder.build(PlaceOptions.MODE_CARDS)
    }

    /**
     * Open so subclasses can add listeners. An override that skips super leaves all the map, fab,
     * button and chart handlers unset.
     */
    open fun setupListeners() {
        setupMapButtons()
        setupFabs()
        setupButtons()
        setupChart()

        (findCachedView(ViewIds.recenterFab) as FloatingActionButton?)?.setOnClickListener {
            presenter.showRouteSettings()
        }

        (findCachedView(ViewIds.followFab) as ExtendedFloatingActionButton?)?.setOnClickListener {
            presenter.showRouteSettings(osm = true)
        }

        (findCachedView(ViewIds.routeEndCap) as FrameLayout?)?.setOnTouchListener(mapTouchListener)
        // The lambda's result is the consumption flag. The overlay consumes only the touches for
        // which handleMapEvent returns true; when findFeatureAt finds no point it returns false,
        // so the touch falls through to the views beneath.
        findCachedView(ViewIds.drawingOverlay)?.setOnTouchListener { _, event ->
            val point = findFeatureAt(event)
            if (point != null) {
                presenter.handleMapEvent(event.toTouchEvent(), point)
            } else {
                false
            }
        }
    }

    /**
     * The !! throws if either sheet view is missing. Both sheets start hidden: the route sheet
     * waits for showRouteSheet and the elevation sheet for onRouteLoaded.
     */
    private fun setupBottomSheets() {
        bottomSheetBehavior = BottomSheetBehavior.from(findCachedView(ViewIds.bottomSheet)!!)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        elevationBottomSheetBehavior = BottomSheetBehavior.from(findCachedView(ViewIds.elevationBottomSheet)!!)
        elevationBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * A selected chart entry carries its GeoPoint in data; anything else, or a null entry, reaches
     * selectPoint as null. Clearing the selection calls onNothingSelected, which does nothing, so
     * the presenter hears nothing when the highlight goes away.
     */
    private fun setupChart() {
        (findCachedView(ViewIds.elevationChart) as CustomLineChart?)?.configure(resourceProvider, distanceUnitResolver)
        (findCachedView(ViewIds.elevationChart) as CustomLineChart?)?.setOnChartValueSelectedListener(
            object : OnChartValueSelectedListener {
                override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
                    presenter.selectPoint(entry?.data as? GeoPoint)
                }

                override fun onNothingSelected() {
                }
            }
        )
    }

    override fun tintDrawFab(iconColorRes: Int, backgroundColorRes: Int) {
        (findCachedView(ViewIds.drawFab) as FloatingActionButton?)?.tintFloatingButton(iconColorRes, backgroundColorRes)
    }

    override fun setDistanceBubbleText(title: String) {
        (findCachedView(ViewIds.distanceBubble) as TextView?)?.text = title
    }

    /**
     * The drawer lives in the activity layout, not the fragment's, so it is looked up there.
     * Without an activity or a drawer nothing happens; unlockDrawer works the same way.
     */
    override fun lockDrawer() {
        activity?.apply {
            findViewById<DrawerLayout>(R.id.drawerLayout)
                ?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    override fun hideElevationSheet() {
        elevationBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun showSnapIcon() {
        (findCachedView(ViewIds.snapFab) as FloatingActionButton?)?.apply {
            setImageFromResource(R.drawable.ic_snap)
        }
    }

    /**
     * Also dismisses the balloon, so the menu is not left pointing at a hidden cap.
     */
    override fun hideEndCap() {
        (findCachedView(ViewIds.routeEndCap) as FrameLayout?)?.apply {
            scaleOutAndHide()
        }
        dismissEndCapMenu()
    }

    /**
     * Only the background changes. The overlay's touch listener stays attached whether or not the
     * overlay is shown, and hideDrawingOverlay sets the background back to null.
     */
    override fun showDrawingOverlay() {
        val activity = activity ?: return
        findCachedView(ViewIds.drawingOverlay)?.apply {
            background = activity.getDrawable(R.drawable.bg_map_drawing_overlay)
        }
    }

    override fun hideDrawFab() {
        (findCachedView(ViewIds.drawFab) as FloatingActionButton?)?.apply {
            scaleOutView()
        }
    }

    override fun showGpxProgress() {
        (findCachedView(ViewIds.gpxButton) as MaterialButton?)?.apply {
            setIconFromResource(R.drawable.avd_circle_progress)
        }
    }

    /**
     * Places the bubble so its bottom-right corner sits bubbleExtraMargin above and to the left of
     * (x, y). For example, at (500, 300) with a 120 by 40 px bubble and an 8 px margin, moveViewTo
     * gets (372, 252). Returns early when the bubble view is missing.
     */
    override fun moveDistanceBubble(x: Float, y: Float) {
        findCachedView(ViewIds.distanceBubble)?.let {
            it as TextView
            it.moveViewTo(
                x - it.width - bubbleExtraMargin,
                y - it.height - bubbleExtraMargin
            )
        } ?: return

        (findCachedView(ViewIds.distanceBubble) as TextView?)?.apply {
            // minWidth only grows, to the widest width seen so far, so the bubble keeps its size
            // as its text changes length.
            minWidth = if (width > minWidth) width else minWidth
        }
    }

    /**
     * Posted to the UI thread, so the presenter may call it from any thread; showEtaHint and
     * showDrawFabHint do the same.
     */
    override fun showEndCapHint(title: String, description: String) {
        activity?.runOnUiThread { showEndCapTarget(title, description) }
    }

    /**
     * Both this method and showUpgrade log UpgradeFromMapEvent. This one asks the listener for
     * requestUpgrade; showUpgrade asks for upgrade.
     */
    override fun openPremium() {
        analytics.logEvent(UpgradeFromMapEvent)
        getRouteListener()?.requestUpgrade()
    }

    /**
     * Hides the recenter and follow fabs and makes them unclickable; resetView brings them back
     * one at a time.
     */
    override fun hideUpgradeFabs() {
        (findCachedView(ViewIds.recenterFab) as FloatingActionButton?)?.scaleOutView()
        (findCachedView(ViewIds.recenterFab) as FloatingActionButton?)?.disableClick()
        (findCachedView(ViewIds.followFab) as ExtendedFloatingActionButton?)?.scaleOutView()
        (findCachedView(ViewIds.followFab) as ExtendedFloatingActionButton?)?.disableClick()
    }

    override fun hideNavigationProgress() {
        (findCachedView(ViewIds.navigateButton) as MaterialButton?)?.setIconFromResource(R.drawable.ic_navigate)
    }

    /**
     * Undoes disableEditButtons: the fab menu background and the five edit fabs accept clicks
     * again.
     */
    override fun enableEditButtons() {
        findCachedView(ViewIds.fabMenuBackground)?.apply {
            isClickable = true
        }
        (findCachedView(ViewIds.resetRouteFab) as FloatingActionButton?)?.apply {
            enableClick()
        }
        (findCachedView(ViewIds.locationFab) as FloatingActionButton?)?.apply {
            enableClick()
        }
        (findCachedView(ViewIds.drawFab) as FloatingActionButton?)?.apply {
            enableClick()
        }
        (findCachedView(ViewIds.snapFab) as FloatingActionButton?)?.apply {
            enableClick()
        }
        (findCachedView(ViewIds.zoomFab) as FloatingActionButton?)?.apply {
            enableClick()
        }
    }

    /**
     * The snap fab is cast to ImageButton for the animation (FloatingActionButton is an
     * ImageButton) and slides back to its resting position before it hides.
     */
    override fun hideSnapFab() {
        (findCachedView(ViewIds.snapFab) as ImageButton?)?.apply {
            animate()?.translationY(0f)
        }
        (findCachedView(ViewIds.snapFab) as FloatingActionButton?)?.hide()
    }

    override fun toggleControls() {
        presenter.toggleControls()
    }

    override fun showBanner() {
        AdManager.loadBanner(findCachedView(ViewIds.adView) as AdView?)
        (findCachedView(ViewIds.adView) as AdView?)?.show()
    }

    /**
     * Reveals one of the two upgrade fabs and stores the other one's id, so successive calls
     * alternate. Trace: -1 shows recenter and stores followFab's id; the next call matches
     * followFab, shows it and stores recenterFab's id; the call after that shows recenter again.
     * Both comparisons use non-null casts, so a missing fab throws.
     */
    override fun resetView() {
        val selectedFabId = lastSelectedFabId
        if (selectedFabId == -1 || selectedFabId == (findCachedView(ViewIds.recenterFab) as FloatingActionButton).id) {
            (findCachedView(ViewIds.recenterFab) as FloatingActionButton?)?.apply {
                scaleInView()
            }
            (findCachedView(ViewIds.recenterFab) as FloatingActionButton?)?.apply {
                wobbleView()
            }
            (findCachedView(ViewIds.recenterFab) as FloatingActionButton?)?.apply {
                enableClick()
            }
            // Stores -1 if followFab is absent, so the next call shows recenter again.
            lastSelectedFabId = (findCachedView(ViewIds.followFab) as ExtendedFloatingActionButton?)?.id ?: -1

        } else if (selectedFabId == (findCachedView(ViewIds.followFab) as ExtendedFloatingActionButton).id) {
            (findCachedView(ViewIds.followFab) as ExtendedFloatingActionButton?)?.apply {
                scaleInView()
            }
            (findCachedView(ViewIds.followFab) as ExtendedFloatingActionButton?)?.apply {
                wobbleView()
            }
            (findCachedView(ViewIds.followFab) as ExtendedFloatingActionButton?)?.apply {
                enableClick()
            }
            lastSelectedFabId = (findCachedView(ViewIds.recenterFab) as FloatingActionButton?)?.id ?: -1
        }
    }

    /**
     * Renders the text onto the elevation marker background; returns null until
     * setupElevationMarker has run.
     */
    protected fun createDistanceBitmap(formattedDistance: String): Bitmap? {
        return elevationIconGenerator?.makeIcon(formattedDistance)
    }

    /**
     * Runs on the UI thread and anchors the balloon above the end cap; nothing happens while the
     * balloon is null.
     */
    override fun showEndCapMenu() {
        activity?.runOnUiThread {
            endCapBalloon?.let { balloon ->
                balloon.showAlignTop(findCachedView(ViewIds.routeEndCap) as FrameLayout)
            }
        }
    }

    /**
     * The labels come from activity_type and the values from activity_type_values, so both arrays
     * must list the same types in the same order. The current type is matched by toString; if it
     * is absent, selectedIndex is -1 and no item starts selected. A chosen index is turned back
     * into an ActivityType through the values array.
     */
    override fun showActivityTypeDialog(currentActivityType: ActivityType) {
        val activity = activity ?: return
        val dialog = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT))
        val activityTypes = resources.getStringArray(R.array.activity_type_values)
        val selectedIndex = activityTypes.indexOf(currentActivityType.toString())
        dialog.listItemsSingleChoice(R.array.activity_type, initialSelection = selectedIndex) { _, index, _ ->
            presenter.fetchRouteForActivity(ActivityType.fromName(activityTypes[index]))
        }
        dialog.title(R.string.preference_activity_type)
        dialog.show()
    }

    /**
     * Hands the route file to one specific navigation app as a GPX view intent, through the app's
     * FileProvider. If that package has no launch intent, the install dialog shows instead. If
     * starting the activity fails, an explicit component intent is tried; a second failure is
     * recorded and reported through showGenericError.
     */
    override fun openInNavigationApp(file: File) {
        val context = activity ?: return

        val uri = FileProvider.getUriForFile(
            context,
            "com.jallalio.justdrawit.provider",
            file
        )

        val packageManager = context.packageManager
        val intent = packageManager.getLaunchIntentForPackage("de.flosdorf.routenavigation")

        if (intent == null) {
            showInstallRoutesDialog()
            return
        }

        // Reuses the package's launch intent, replacing its action and adding the GPX data and the
        // URI permission grants, so the receiving app can open the content URI.
        intent.apply {
            action = Intent.ACTION_VIEW
            setDataAndType(uri, "application/gpx+xml")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            val newIntent = Intent(Intent.ACTION_VIEW).apply {
                component = ComponentName(
                    "de.flosdorf.routenavigation",
                    "de.flosdorf.routenavigation.ui.SplashScreenActivity"
                )
                setDataAndType(uri, "application/gpx+xml")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }

            try {
                context.startActivity(newIntent)
            } catch (e2: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e2)
                showGenericError()
            }
        }
    }

    /**
     * Opens the navigation app's store listing through a market URI, in a new task.
     */
    private fun showInstallRoutesDialog() {
        val activity = activity ?: return
        val dialog = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.title(R.string.dialog_install_routes_title)
        dialog.message(R.string.dialog_install_routes_text)
        dialog.positiveButton(R.string.dialog_install_routes_action) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=de.flosdorf.routenavigation")
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        dialog.show()
    }

    /**
     * showAutoSnapOff and showAutoSnapOn swap the snap fab's icon and background colours.
     */
    override fun showAutoSnapOff() {
        (findCachedView(ViewIds.snapFab) as FloatingActionButton?)?.apply {
            tintFloatingButton(R.color.colorIcons, R.color.colorAccent)
        }
    }

    override fun showSnapFab() {
        (findCachedView(ViewIds.snapFab) as FloatingActionButton?)?.show()
        (findCachedView(ViewIds.snapFab) as ImageButton?)?.apply {
            // Only the snap fab is shown, in the first menu slot. hideSnapFab moves it back down
            // and hides it.
            animate()?.translationY(-fabMenuFirstMargin)
        }
    }

    override fun showNavigationProgress() {
        (findCachedView(ViewIds.navigateButton) as MaterialButton?)?.setIconFromResource(R.drawable.avd_circle_progress)
    }

    /**
     * Sets the ETA text with iconRes as its left drawable; the zeros mean there is no drawable on
     * the other sides.
     */
    override fun showEta(eta: String, iconRes: Int) {
        (findCachedView(ViewIds.timeTextView) as TextView?)?.text = eta
        (findCachedView(ViewIds.timeTextView) as TextView?)?.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
    }

    override fun hideGpxProgress() {
        (findCachedView(ViewIds.gpxButton) as MaterialButton?)?.setIconFromResource(R.drawable.ic_gpx)
    }

    /**
     * Throws if called before onActivityCreated has built the presenter.
     */
    fun getCurrentRoute() = presenter.currentRoute()

    /**
     * The selector is revealed in a circle from the map type fab, and hideMapTypeSelector reverses
     * it from the same fab. Both use non-null casts.
     */
    override fun showMapTypeSelector() {
        (findCachedView(ViewIds.mapTypeSelectorView) as MapTypeSelectorView)
            .circularReveal(findCachedView(ViewIds.mapTypeSelectorFab) as FloatingActionButton)
    }

    override fun hideResetButton() {
        (findCachedView(ViewIds.resetButton) as MaterialButton?)?.visibility = View.GONE
    }

    /**
     * Shortens the link with Firebase Dynamic Links and shares the CO2 text through a chooser. The
     * listener is bound to the activity, so it is dropped if the activity stops first. A failed
     * shortening shares nothing, and a missing short link puts an empty string into the text.
     */
    override fun shareCo2Route(longLink: Uri, co2Amount: Int) {
        val activity = activity ?: return
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(longLink).buildShortDynamicLink()
            .addOnCompleteListener(activity) { task ->
                if (task.isSuccessful) {
                    val shortLink: Any = task.result?.shortLink ?: ""
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_co2_route_subject))
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_co2_route_text, co2Amount, shortLink))
                    startActivity(Intent.createChooser(intent, getString(R.string.word_share)))
                }
            }
    }

    override fun dismissEndCapMenu() {
        activity?.runOnUiThread { endCapBalloon?.dismiss() }
    }

    override fun showStopFab() {
        (findCachedView(ViewIds.stopFab) as FloatingActionButton?)?.show()
    }

    /**
     * Collapses the elevation sheet at once and refreshes the chart 25 ms later. The one-shot
     * Timer fires on its own thread, so the refresh is posted to the UI thread through the
     * captured activity. ChartRefreshRunnable copes with a fragment that has since lost its view.
     */
    override fun onRouteLoaded(
        dataSet: LineDataSet,
        highlight: Highlight?,
        elevationInfo: RouteElevationInfoViewModel?,
        showEmptyState: Boolean
    ) {
        val activity = activity ?: return
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                activity.runOnUiThread {
                    ChartRefreshRunnable(showEmptyState, this@BaseMapFragment, dataSet, highlight, elevationInfo).run()
                }
                // Cancelling after the single run ends the Timer's background thread.
                timer.cancel()
            }
        }, 25L)
        elevationBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun hideRouteSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Locks the camera, then asks the presenter to refresh.
     */
    override fun startTracking() {
        isCameraLocked = true
        presenter.refresh()
    }

    override fun showDrawFab() {
        (findCachedView(ViewIds.drawFab) as FloatingActionButton?)?.apply {
            scaleInView()
        }
    }

    /**
     * An empty name hides the label instead of showing a blank one.
     */
    override fun showRouteName(routeName: String) {
        if (routeName.length > 0) {
            (findCachedView(ViewIds.routeNameTextView) as TextView?)?.text = routeName
            (findCachedView(ViewIds.routeNameTextView) as TextView?)?.visibility = View.VISIBLE
        } else {
            (findCachedView(ViewIds.routeNameTextView) as TextView?)?.visibility = View.GONE
        }
    }

    /**
     * Offers an upgrade or an ad. The positive button logs UpgradeFromAdOrUpgradeEvent and calls
     * showUpgrade; the negative button and the dismiss callback each call showInterstitial.
     */
    override fun showUpgradeOrAdDialog() {
        val activity = activity ?: return
        val dialog = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.title(R.string.upgrade_dialog_header)
        dialog.message(R.string.upgrade_dialog_limited_info)
        dialog.positiveButton(R.string.upgrade_dialog_action) {
            analytics.logEvent(UpgradeFromAdOrUpgradeEvent)
            showUpgrade()
        }
        dialog.negativeButton(R.string.upgrade_dialog_watch_ad) { showInterstitial() }
        dialog.onDismiss { showInterstitial() }
        dialog.show()
    }

    override fun unlockDrawer() {
        activity?.apply {
            findViewById<DrawerLayout>(R.id.drawerLayout)?.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_UNLOCKED
            )
        }
    }

    override fun hideDrawingOverlay() {
        findCachedView(ViewIds.drawingOverlay)?.apply { background = null }
    }

    override fun showEtaHint(title: String) {
        activity?.runOnUiThread { showEtaTarget(title) }
    }

    override fun showInterstitial() {
        activity?.let { AdManager.showInterstitial(it) }
    }

    /**
     * Resets all four menu fabs to translationY 0 before hiding them. openFabMenu works the other
     * way: it shows them first and then slides each one to its slot.
     */
    override fun closeFabMenu() {
        (findCachedView(ViewIds.locationFab) as ImageButton?)?.animate()?.translationY(0f)
        (findCachedView(ViewIds.resetRouteFab) as ImageButton?)?.animate()?.translationY(0f)
        (findCachedView(ViewIds.snapFab) as ImageButton?)?.animate()?.translationY(0f)
        (findCachedView(ViewIds.zoomFab) as ImageButton?)?.animate()?.translationY(0f)
        (findCachedView(ViewIds.locationFab) as FloatingActionButton?)?.hide()
        (findCachedView(ViewIds.resetRouteFab) as FloatingActionButton?)?.hide()
        (findCachedView(ViewIds.snapFab) as FloatingActionButton?)?.hide()
        (findCachedView(ViewIds.zoomFab) as FloatingActionButton?)?.hide()
    }

    override fun hideBanner() {
        (findCachedView(ViewIds.adView) as AdView?)?.hide()
    }

    override fun showProgress() {
        (findCachedView(ViewIds.progressBar) as ProgressBar?)?.show()
    }

    /**
     * Shares the GPX file as a content URI stream through a chooser, with the file name as subject
     * and a fixed info text.
     */
    override fun shareGpxFile(file: File) {
        val activity = activity ?: return
        val intent = Intent(Intent.ACTION_SEND)
        val uri = FileProvider.getUriForFile(activity, "com.jallalio.justdrawit.provider", file)

        intent.type = "application/gpx+xml"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.putExtra(Intent.EXTRA_SUBJECT, file.name)
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.gpx_info))

        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.gpx_export)))
    }

    override fun onRouteChangeRequested() {
        presenter.resetMapZoom()
    }

    override fun showUpgrade() {
        analytics.logEvent(UpgradeFromMapEvent)
        getRouteListener()?.upgrade()
    }

    /**
     * The snap fab goes to the first slot, zoom to the second, reset to the third and location to
     * the fourth. The casts to ImageButton reach the same views as the FloatingActionButton casts.
     */
    override fun openFabMenu() {
        (findCachedView(ViewIds.locationFab) as FloatingActionButton?)?.show()
        (findCachedView(ViewIds.resetRouteFab) as FloatingActionButton?)?.show()
        (findCachedView(ViewIds.snapFab) as FloatingActionButton?)?.show()
        (findCachedView(ViewIds.zoomFab) as FloatingActionButton?)?.show()
        (findCachedView(ViewIds.locationFab) as ImageButton?)?.animate()?.translationY(-fabMenuFourthMargin)
        (findCachedView(ViewIds.resetRouteFab) as ImageButton?)?.animate()?.translationY(-fabMenuThirdMargin)
        (findCachedView(ViewIds.zoomFab) as ImageButton?)?.animate()?.translationY(-fabMenuSecondMargin)
        (findCachedView(ViewIds.snapFab) as ImageButton?)?.animate()?.translationY(-fabMenuFirstMargin)
    }

    override fun showDistance(distance: String) {
        (findCachedView(ViewIds.distanceTextView) as TextView?)?.apply {
            text = distance
        }
    }

    override fun showSaveProgress() {
        (findCachedView(ViewIds.saveRouteButton) as MaterialButton?)?.apply {
            setIconFromResource(R.drawable.avd_circle_progress)
        }
    }

    /**
     * Brings back the menu button and the map fabs. The selector view itself stays closed, unlike
     * hideMapControls, which also hides it.
     */
    override fun showMapControls() {
        (findCachedView(ViewIds.menuButton) as ImageButton?)?.scaleInView()
        (findCachedView(ViewIds.searchFab) as FloatingActionButton?)?.show()
        (findCachedView(ViewIds.trafficFab) as FloatingActionButton?)?.show()
        (findCachedView(ViewIds.mapTypeSelectorFab) as FloatingActionButton?)?.show()
    }

    /**
     * Shows a long Snackbar on the activity's content root; nothing happens without an activity.
     * onRouteError shows the same message.
     */
    override fun showGenericError() {
        val activity = activity ?: return
        Snackbar.make(
            activity.findViewById<View>(android.R.id.content),
            R.string.message_generic_error,
            Snackbar.LENGTH_LONG
        ).show()
    }

    /**
     * Uses the same placement rule as moveDistanceBubble, but shows the bubble instead of growing
     * its minimum width.
     */
    override fun showDistanceBubbleAt(x: Float, y: Float) {
        findCachedView(ViewIds.distanceBubble)?.let {
            it as TextView
            it.moveViewTo(
                x - it.width - bubbleExtraMargin,
                y - it.height - bubbleExtraMargin
            )
        } ?: return

        (findCachedView(ViewIds.distanceBubble) as TextView?)?.apply {
            show()
        }
    }

    /**
     * Follows the same flow as shareCo2Route, with an extra check that the fragment is still
     * attached before getString and startActivity run.
     */
    override fun shareRouteLink(longLink: Uri) {
        val activity = activity ?: return
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(longLink).buildShortDynamicLink()
            .addOnCompleteListener(activity) { task ->
                if (getActivity() != null && task.isSuccessful) {
                    val shortLink: Any = task.result?.shortLink ?: ""
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_route_subject))
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_route_text, shortLink))
                    startActivity(Intent.createChooser(intent, getString(R.string.word_share)))
                }
            }
    }

    /**
     * Keeps one search fragment under SEARCH_FRAGMENT_TAG. A later call shows the existing
     * fragment, so its token and options, including the proximity point, stay as they were when it
     * was first created.
     */
    override fun showSearch() {
        val existing = childFragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG)
        if (existing != null) {
            childFragmentManager.beginTransaction().show(existing).commit()
            return
        }
        val searchFragment = PlaceAutocompleteFragment.newInstance(
            remoteConfig.getString(PlacesAccessToken),
            buildPlaceOptions()
        )
        searchFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onPlaceSelected(carmenFeature: CarmenFeature) {
                // The fragment is hidden rather than removed, so the next showSearch reuses it.
                childFragmentManager.beginTransaction().hide(searchFragment).commit()
                presenter.showPlace(carmenFeature.toRouteLocation(), carmenFeature.placeName())
                // A chosen place counts as a significant event for the rater, recorded after the
                // presenter is told.
                appRater.onSignificantEvent(activity)
            }

            override fun onCancel() {
                childFragmentManager.beginTransaction().hide(searchFragment).commit()
            }
        })
        childFragmentManager.beginTransaction()
            .add(R.id.jdiPlaceAutoCompleteFragment, searchFragment, SEARCH_FRAGMENT_TAG).commit()
    }

    override fun showSnapProgress() {
        (findCachedView(ViewIds.snapFab) as FloatingActionButton?)?.setAnimatedImageFromResource(R.drawable.avd_circle_progress)
    }

    override fun showAutoSnapOn() {
        (findCachedView(ViewIds.snapFab) as FloatingActionButton?)?.tintFloatingButton(
            R.color.colorAccent,
            R.color.colorIcons
        )
    }

    override fun showDrawFabHint(title: String, description: String) {
        activity?.runOnUiThread { showDrawFabTarget(title, description) }
    }

    /**
     * Restores the plain save label, bookmark icon and accent colour that showRouteSaved replaces
     * with the done state.
     */
    override fun resetSaveButton() {
        (findCachedView(ViewIds.saveRouteButton) as MaterialButton?)?.setIconAndText(
            R.string.route_action_save,
            R.drawable.ic_bookmark,
            R.color.colorAccent
        )
    }

    /**
     * Clears the keep-screen-on window flag that keepScreenOn sets.
     */
    override fun allowScreenOff() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun showRouteSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun hideMapControls() {
        (findCachedView(ViewIds.menuButton) as ImageButton?)?.scaleOutView()
        (findCachedView(ViewIds.searchFab) as FloatingActionButton?)?.hide()
        (findCachedView(ViewIds.trafficFab) as FloatingActionButton?)?.hide()
        (findCachedView(ViewIds.mapTypeSelectorView) as MapTypeSelectorView?)?.hide()
        (findCachedView(ViewIds.mapTypeSelectorFab) as FloatingActionButton?)?.hide()
    }

    /**
     * Edits an existing marker. The fields start with its name and description, save passes their
     * current text, and delete goes through requestMarkerDeletion. The delete button is recoloured
     * when the dialog shows, and every way of closing the dialog calls resetMapZoom.
     */
    override fun showMarkerDialog(marker: RouteMarker) {
        val activity = activity ?: return
        val dialog = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.title(text = formatCoordinates(marker.geoPoint))
        dialog.customView(R.layout.snippet_save_marker, scrollable = true)
        // Makes the coordinate title selectable so it can be copied.
        dialog.findViewById<TextView>(R.id.md_text_title)?.setTextIsSelectable(true)
        // These views are looked up once here; the save lambda reads their text only when it is
        // clicked.
        val nameInput = dialog.getCustomView().findViewById<EditText>(R.id.markerName)
        val descriptionInput = dialog.getCustomView().findViewById<EditText>(R.id.markerDesc)
        nameInput.setText(marker.name)
        descriptionInput.setText(marker.description)
        dialog.positiveButton(R.string.word_save) {
            presenter.saveMarker(
                marker.geoPoint,
                nameInput.text.toString(),
                descriptionInput.text.toString()
            )
        }
        dialog.negativeButton(android.R.string.cancel)
        dialog.neutralButton(R.string.word_delete) {
            presenter.requestMarkerDeletion(marker.geoPoint)
        }
        dialog.onShow {
            it.getActionButton(WhichButton.NEUTRAL)?.updateTextColor(resourceProvider.getColor(R.color.errorColor))
        }
        dialog.onDismiss {
            presenter.resetMapZoom()
        }
        dialog.show()
    }

    /**
     * Prefills the name only when one exists. OK passes whatever text is in the field, which may
     * be empty.
     */
    override fun showSaveRouteDialog(routeName: String) {
        val activity = activity ?: return
        val dialog = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.title(R.string.dialog_save_route_title)
        dialog.customView(R.layout.snippet_save_route, scrollable = true)
        val routeNameInput = dialog.getCustomView().findViewById<EditText>(R.id.routeName)
        if (routeName.length > 0) {
            routeNameInput.setText(routeName)
        }
        dialog.positiveButton(android.R.string.ok) {
            presenter.saveRouteName(routeNameInput.text.toString())
        }
        dialog.negativeButton(android.R.string.cancel)
        dialog.show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order here matters. The presenter must exist before any listener can fire, and both
        // bottom sheet behaviours are lateinit. Callbacks such as hideElevationSheet, onRouteLoaded
        // and handleBackPress would throw if they arrived before setupBottomSheets.
        initPresenter()
        setupBottomSheets()
        setupListeners()
        setupElevationMarker()
        setupEndCapBalloon()
    }

    /**
     * The views are looked up on the new view directly because getView() is still null at this
     * point, so findCachedView would find nothing. Status bar padding goes on the top bar and on
     * the search container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.map_base_fragment, container, false)
        applyStatusBarPadding(view.findViewById<RelativeLayout>(ViewIds.topLayout))
        applyStatusBarPadding(view.findViewById<RelativeLayout>(ViewIds.jdiPlaceAutoCompleteFragment))
        return view
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The qualifier picks PermissionHost's default implementation over BaseFragment's; Kotlin
        // requires it when more than one supertype supplies the method.
        super<PermissionHost>.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Requests fresh remote config on every resume.
        remoteConfig.fetch()
    }

    override fun hideDistanceBubble() {
        (findCachedView(ViewIds.distanceBubble) as TextView?)?.hide()
    }

    override fun showMarkerPromo() {
        val activity = activity ?: return
        val dialog = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.title(R.string.dialog_promo_marker_title)
        dialog.message(R.string.dialog_promo_marker_text)
        dialog.positiveButton(R.string.word_ok) { }
        dialog.show()
    }

    override fun hideStopFab() {
        (findCachedView(ViewIds.stopFab) as FloatingActionButton?)?.hide()
    }

    /**
     * Builds a tooltip on the snap fab, at most half the screen width, that closes on touches
     * inside or outside without consuming them and stays for 2000 ms. It is shown 300 ms later on
     * the calling thread's Handler, and the fab is looked up again at that time.
     */
    override fun showSnapTooltip(info: String) {
        val activity = activity ?: return
        val snapFab = findCachedView(ViewIds.snapFab) as FloatingActionButton
        val tooltip = Tooltip.Builder(activity)
            .anchor(snapFab, 0, 0, true)
            .text(info)
            .styleId(R.style.ToolTipAltStyle)
            .maxWidth(resources.displayMetrics.widthPixels / 2)
            .arrow(true)
            .floatingAnimation(Tooltip.Animation.DEFAULT)
            .closePolicy(ClosePolicy.Builder().inside(true).outside(true).consume(false).build())
            .showDuration(2000L)
            .create()
        Handler().postDelayed({
            tooltip.show(findCachedView(ViewIds.snapFab) as FloatingActionButton, Tooltip.Gravity.LEFT, true)
        }, 300L)
    }

    /**
     * Saving from this dialog is logged with SaveFromEncourageDialogEvent before
     * presenter.saveRoute runs.
     */
    override fun showEncourageSaveDialog() {
        val activity = activity ?: return
        val dialog = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.title(R.string.encourage_save_route_title)
        dialog.message(R.string.encourage_save_route_description)
        dialog.positiveButton(R.string.route_action_save) {
            analytics.logEvent(SaveFromEncourageDialogEvent)
            presenter.saveRoute()
        }
        dialog.show()
    }

    // Closes the search or the elevation sheet first; a second back press within two seconds exits.
    open fun handleBackPress(): Boolean {
        // Returns true when the press was handled here. Returns false when there is no activity,
        // or on a second press while disarmed.
        val activity = activity ?: return false
        val fragment = childFragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG)
        // isVisible is false for a hidden fragment, so a search that was already closed does not
        // trap the back press.
        if (fragment != null && fragment.isVisible) {
            childFragmentManager.beginTransaction().hide(fragment).commit()
            return true
        }
        // Any state other than hidden counts as open: collapsed, expanded, or moving.
        if (elevationBottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            presenter.exitElevation()
            return true
        }
        // Trace: the first press shows the exit hint and returns true. A second press within 2000
        // ms finds backPressArmed false and returns false, so the host can exit. After 2000 ms the
        // flag is true again.
        if (backPressArmed) {
            Snackbar.make(
                activity.findViewById<View>(android.R.id.content),
                R.string.message_exit_back_pressed,
                Snackbar.LENGTH_LONG
            ).show()
            backPressArmed = false
            // Handler() binds to the calling thread's looper.
            Handler().postDelayed({ backPressArmed = true }, 2000L)
            return true
        }
        return false
    }

    override fun onRouteError() {
        val activity = activity ?: return
        Snackbar.make(
            activity.findViewById<View>(android.R.id.content),
            R.string.message_generic_error,
            Snackbar.LENGTH_LONG
        ).show()
    }

    /**
     * Adds a new marker at geoPoint. The fields start empty and are read from the shown dialog on
     * save; a null text gives an empty string.
     */
    override fun showAddMarkerDialog(geoPoint: GeoPoint) {
        val activity = activity ?: return
        val dialog = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.title(text = formatCoordinates(geoPoint))
        dialog.customView(R.layout.snippet_save_marker, scrollable = true)
        dialog.findViewById<TextView>(R.id.md_text_title)?.setTextIsSelectable(true)
        dialog.positiveButton(R.string.word_save) { shownDialog ->
            val name = shownDialog.getCustomView().findViewById<EditText>(R.id.markerName)
                .text?.toString() ?: ""
            val description = shownDialog.getCustomView().findViewById<EditText>(R.id.markerDesc)
                .text?.toString() ?: ""
            presenter.saveMarker(geoPoint, name, description)
        }
        dialog.negativeButton(android.R.string.cancel)
        dialog.show()
    }

    /**
     * Throws before onActivityCreated, like every presenter call in this class.
     */
    fun resetRouteState() {
        presenter.resetView()
    }

    /**
     * Affects only search fragments created later; a reused one keeps its original proximity
     * point.
     */
    protected fun setUserLocation(location: GeoLocation?) {
        userLocation = location
    }

    override fun onMapTouch(event: MotionEvent) {
        // This is qualified for the same reason: the call goes explicitly to MapView's
        // default implementation.
        super<MapView>.onMapTouch(event)
    }

    override fun showRouteSaved() {
        (findCachedView(ViewIds.saveRouteButton) as MaterialButton?)?.setIconAndText(
            R.string.route_action_save_done,
            R.drawable.avd_bookmark,
            R.color.successColor
        )
    }

    /**
     * Stops clicks on the fab menu background and the five edit fabs; enableEditButtons restores
     * them.
     */
    override fun disableEditButtons() {
        findCachedView(ViewIds.fabMenuBackground)?.apply {
            isClickable = false
        }
        (findCachedView(ViewIds.resetRouteFab) as FloatingActionButton?)?.apply {
            disableClick()
        }
        (findCachedView(ViewIds.locationFab) as FloatingActionButton?)?.apply {
            disableClick()
        }
        (findCachedView(ViewIds.drawFab) as FloatingActionButton?)?.apply {
            disableClick()
        }
        (findCachedView(ViewIds.snapFab) as FloatingActionButton?)?.apply {
            disableClick()
        }
        (findCachedView(ViewIds.zoomFab) as FloatingActionButton?)?.apply {
            disableClick()
        }
    }

    override fun hideProgress() {
        (findCachedView(ViewIds.progressBar) as ProgressBar?)?.hide()
    }

    override fun hideMapTypeSelector() {
        (findCachedView(ViewIds.mapTypeSelectorView) as MapTypeSelectorView)
            .circularHide(findCachedView(ViewIds.mapTypeSelectorFab) as FloatingActionButton)
    }

    override fun keepScreenOn() {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * A plain centred dialog, not a bottom sheet like most of the others; its message is formatted
     * with co2Amount.
     */
    override fun showCo2Dialog(co2Amount: Int) {
        val activity = activity ?: return
        val dialog = MaterialDialog(activity)
        dialog.title(R.string.dialog_co2_title)
        dialog.message(text = resourceProvider.getString(R.string.dialog_co2_text, co2Amount))
        dialog.positiveButton(R.string.word_share) {
            presenter.shareCo2()
        }
        dialog.negativeButton(R.string.word_ok)
        dialog.show()
    }

    /**
     * Deletion happens only on OK; cancel closes the dialog without a presenter call.
     */
    override fun confirmMarkerDeletion(geoPoint: GeoPoint) {
        val activity = activity ?: return
        val dialog = MaterialDialog(activity)
        dialog.message(R.string.dialog_marker_delete_confirmation_text)
        dialog.positiveButton(R.string.word_ok) {
            presenter.deleteMarker(geoPoint)
        }
        dialog.negativeButton(R.string.word_cancel) { }
        dialog.show()
    }

    override fun showResetButton() {
        (findCachedView(ViewIds.resetButton) as MaterialButton?)?.visibility = View.VISIBLE
    }

    /**
     * Does nothing here. As overrides, these methods stay open, so a subclass that draws the map
     * can fill them in.
     */
    override fun setMapStyle(style: String) {
    }

    override fun invalidateMap() {
    }

    override fun setTileSource(mapTileSource: String) {
    }

    override fun onMapStyleReady() {
    }

    override fun setMapType(mapType: Int) {
    }

    /**
     * The undo button is the reset route fab, the same fab whose click calls presenter.undo.
     */
    override fun showUndoButton() {
        (findCachedView(ViewIds.resetRouteFab) as FloatingActionButton?)?.show()
    }

    override fun hideUndoButton() {
        (findCachedView(ViewIds.resetRouteFab) as FloatingActionButton?)?.hide()
    }

    // Closes the end-cap menu; the edit buttons stay as they are.
    override fun closeMenu() {
        dismissEndCapMenu()
    }

    // A mark in the route sheet while the route is a loop.
    override fun showLoopIndicator() {
        findCachedView(ViewIds.loopIndicator)?.show()
    }

    override fun hideLoopIndicator() {
        findCachedView(ViewIds.loopIndicator)?.hide()
    }

    /**
     * Shows a short Snackbar on the activity's content root.
     */
    override fun showRouteUpdated() {
        val activity = activity ?: return
        Snackbar.make(
            activity.findViewById<View>(android.R.id.content),
            R.string.message_route_updated,
            Snackbar.LENGTH_SHORT
        ).show()
    }

    // Listener events that no map state sends; nothing to do for them.
    override fun onPointDeleted(point: GeoPoint) {
    }

    override fun onTapped() {
    }

    override fun onModeChanged(mode: RouteMarker) {
    }

    override fun onToolSelected(mode: ActivityType) {
    }

    override fun onPlayRequested() {
    }

    override fun onCancelled() {
    }

    override fun onRestoreRequested() {
    }

    override fun onSearchSubmitted(query: String) {
    }

    override fun onHideRequested() {
    }

    override fun onHelpClosed() {
    }

    override fun centerRoute(route: Route, onContent: Boolean) {
    }

    override fun onLockToggled() {
    }

    override fun onResetRequested() {
    }

    override fun onNextRequested() {
    }

    override fun onShareRequested() {
    }

    override fun onMenuOpened() {
    }

    /**
     * Shows the first-run spotlight on the end cap only when there is an activity and the cap is
     * not hidden. The font falls back to the default typeface if the resource is missing. The
     * listener adds nothing, so tapping the target just closes it.
     */
    private fun showEndCapTarget(title: String, description: String) {
        val routeEndCap = findCachedView(ViewIds.routeEndCap) as FrameLayout
        val activity = activity
        val colorRes = accentColorRes
        val font = fontRes
        if (activity != null && !routeEndCap.isHidden()) {
            val typeface = try {
                ResourcesCompat.getFont(activity, font)
            } catch (e: Resources.NotFoundException) {
                Typeface.DEFAULT
            }
            val target = TapTarget.forView(routeEndCap, title, description)
                .outerCircleColor(colorRes).outerCircleAlpha(0.86f).titleTypeface(typeface).titleTextSize(22).descriptionTypeface(typeface).descriptionTextSize(16).descriptionTextAlpha(1.0f)
            val textColor = TutorialColors.textColor
            TapTargetView.showFor(
                activity,
                target.titleTextColor(textColor).descriptionTextColor(textColor).dimColor(TutorialColors.dimColor).drawShadow(true).cancelable(true).tintTarget(true).targetRadius(40),
                object : TapTargetView.Listener() {}
            )
        }
    }

    /**
     * The same spotlight on the ETA text, with an empty description.
     */
    private fun showEtaTarget(title: String) {
        val timeTextView = findCachedView(ViewIds.timeTextView) as TextView
        val activity = activity
        val colorRes = accentColorRes
        val font = fontRes
        if (activity != null && !timeTextView.isHidden()) {
            val typeface = try {
                ResourcesCompat.getFont(activity, font)
            } catch (e: Resources.NotFoundException) {
                Typeface.DEFAULT
            }
            val target = TapTarget.forView(timeTextView, title, "")
                .outerCircleColor(colorRes).outerCircleAlpha(0.86f).titleTypeface(typeface).titleTextSize(22).descriptionTypeface(typeface).descriptionTextSize(16).descriptionTextAlpha(1.0f)
            val textColor = TutorialColors.textColor
            TapTargetView.showFor(
                activity,
                target.titleTextColor(textColor).descriptionTextColor(textColor).dimColor(TutorialColors.dimColor).drawShadow(true).cancelable(true).tintTarget(true).targetRadius(40),
                object : TapTargetView.Listener() {}
            )
        }
    }

    /**
     * The same spotlight on the draw fab.
     */
    private fun showDrawFabTarget(title: String, description: String) {
        val drawFab = findCachedView(ViewIds.drawFab) as FloatingActionButton
        val activity = activity
        val colorRes = accentColorRes
        val font = fontRes
        if (activity != null && !drawFab.isHidden()) {
            val typeface = try {
                ResourcesCompat.getFont(activity, font)
            } catch (e: Resources.NotFoundException) {
                Typeface.DEFAULT
            }
            val target = TapTarget.forView(drawFab, title, description)
                .outerCircleColor(colorRes).outerCircleAlpha(0.86f).titleTypeface(typeface).titleTextSize(22).descriptionTypeface(typeface).descriptionTextSize(16).descriptionTextAlpha(1.0f)
            val textColor = TutorialColors.textColor
            TapTargetView.showFor(
                activity,
                target.titleTextColor(textColor).descriptionTextColor(textColor).dimColor(TutorialColors.dimColor).drawShadow(true).cancelable(true).tintTarget(true).targetRadius(40),
                object : TapTargetView.Listener() {}
            )
        }
    }

    /**
     * Returns the cached view for the id, or looks it up in the current view and caches it. A miss
     * is not cached, so it is looked up again next time. Before onCreateView returns, or after
     * onDestroyView, getView() is null and every miss returns null.
     */
    open fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById<View>(id)
            if (view != null) {
                viewCache.put(id, view)
            }
        }
        return view
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Clearing after super drops the references to the destroyed views, so a recreated view is
     * looked up fresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Every lookup goes through fragment.view?, so the steps are skipped without error once the
     * fragment has no view.
     */
    class ChartRefreshRunnable (
            private val showEmptyState: Boolean,
            private val fragment: BaseMapFragment,
            private val routeData: LineDataSet?,
            private val highlight: Highlight?,
            private val elevationInfo: RouteElevationInfoViewModel?
    ) : Runnable { override fun run() {
        // When showEmptyState is set, only the empty layout and the chart's visibility change; the
        // chart data and the elevation info are left as they were.
        if (showEmptyState) {
            fragment.view?.findViewById<RelativeLayout>(ViewIds.emptyStateLayout)?.apply { show() }
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.hide()
        } else {
            fragment.view?.findViewById<RelativeLayout>(ViewIds.emptyStateLayout)?.hide()
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.show()
            // Cleared before the new data is set, so the old data and highlight do not carry over.
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.clear()
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.data = LineData(routeData)
            // The margin is one hundredth of entryCount, and routeData must be non-null on this branch.
            // If entryCount is 200, the margin is 2f and the axis minimum and maximum receive -2f and 201f, padding both ends
            // by the same amount.
            val simulatedMargin : Float = (routeData!!.entryCount / 100f)
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.xAxis?.setAxisMinimum(-1f * simulatedMargin)
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.xAxis?.setAxisMaximum(routeData.entryCount - 1 + simulatedMargin)
            val autoScale : Boolean = true
            // In MPAndroidChart, the Boolean of highlightValue(Highlight, Boolean) decides whether
            // to call the selection listener. Here it notifies the listener set in setupChart,
            // which passes the highlighted entry's GeoPoint to selectPoint; a null highlight
            // clears the selection and reaches onNothingSelected.
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.highlightValue(highlight, autoScale)
            val animationDurationMilliseconds : Int = 450
            // Draws the line in along the x axis over 450 ms.
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.animateX(animationDurationMilliseconds)
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.invalidate()
            // Without elevation info the summary row is hidden; otherwise gain, loss, maximum and
            // minimum fill its four texts.
            if (elevationInfo != null) {
                fragment.view?.findViewById<LinearLayout>(ViewIds.elevationInfoLayout)?.apply { show() }
                fragment.view?.findViewById<TextView>(ViewIds.elevationGainText)?.text = elevationInfo.gain
                fragment.view?.findViewById<TextView>(ViewIds.elevationLossText)?.text = elevationInfo.loss
                fragment.view?.findViewById<TextView>(ViewIds.elevationMaxText)?.text = elevationInfo.maximum
                fragment.view?.findViewById<TextView>(ViewIds.elevationMinText)?.text = elevationInfo.minimum
            } else {
                fragment.view?.findViewById<LinearLayout>(ViewIds.elevationInfoLayout)?.hide()
            }
        }
    } }

    companion object {
        /**
         * Both showSearch and handleBackPress find the search fragment under this tag.
         */
        private const val SEARCH_FRAGMENT_TAG = "SEARCH_FRAGMENT"
    }
}
