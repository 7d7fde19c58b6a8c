package app.settings

import activity.ActivityType
import activity.Tier
import analytics.AnalyticsTracker
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.DropDownPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AppThemeEvent
import app.analytics.AutoSnapEvent
import app.analytics.Buildings3dEvent
import app.analytics.DistanceHighAccuracyEvent
import app.analytics.DistancePerimetersEvent
import app.analytics.UpgradeFromSettingsEvent
import app.billing.BillingManager
import app.data.AppSettings
import app.data.DistanceUnitResolver
import app.map.RouteListener
import app.map2.RecyclerClickListener
import app.ui.util.ResourceUtils
import app.ui.util.showToolbarLayout
import app.units.SpeedFormatter
import app.usecase.IsEntitledUseCase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jallalio.justdrawit.R
import config.RemoteConfig
import flags.PurchasedFlag
import java.util.Timer
import java.util.TimerTask
import org.koin.android.ext.android.inject
import result.Result

/**
 * The Preference SettingsFragment. Note that the settings come from shared preferences themselves
 */
class SettingsFragment : PreferenceFragmentCompat() {

    companion object Factory {
        private val PREF_KEYS =
            arrayOf(
                "map_provider", "map_style", "app_theme", "activity_type", "estimate_steps",
                "center_route_on_save", "route_color", "route_pattern", "route_width", "pace", "auto_snap"
            )

        /**
         * Factory function to get instance of this fragment
         */
        fun create(rewarded: Boolean): SettingsFragment {
            val fragment = SettingsFragment()
            val args = Bundle()
            args.putBoolean("rewarded", rewarded)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Is this app purchased or not
     */
    private var purchased = false

    /**
     * BillingManager manager, which is used to check whether someone has bought some bits and bobs or not
     */
    private val billing: BillingManager by inject()
    private var purchaseListener: BillingManager.PurchaseListener? = null

    /**
     * Kind of prefs that we store things to
     */
    private val prefs: AppSettings by inject()

    /**
     * Resolver passed to the speed formatter
     */
    private val units: DistanceUnitResolver by inject()

    /**
     * Analytics tracker
     */
    private val analytics: AnalyticsTracker by inject()

    private val entitlements: RemoteConfig by inject()

    /**
     * Shared preference listener
     */
    private val prefListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        onPrefChanged(sharedPreferences, key)
    }

    /**
     * Get the listener from the host activity
     */
    private val listener: RouteListener?
        get() = (activity as? RouteListener) ?: run {
            // A host that is not a RouteListener is recorded to Crashlytics on every access, and
            // null is returned so callers skip the call.
            FirebaseCrashlytics.getInstance()
                .recordException(RuntimeException("SettingsFragment listener is null"))
            null
        }

    private fun refreshPremiumState() {
        // The remote flag is read before the billing call, and the callback uses whatever value
        // purchased holds when it runs.
        purchased = entitlements.isEnabled(PurchasedFlag)
        IsEntitledUseCase(billing).invoke(Tier.ProTier) { result ->
            when (result) {
                is Result.Success -> {
                    val hasAccess = result.value
                    // Each key in PREF_KEYS gets one flag from this rule: "activity_type" always
                    // passes true, "map_provider" passes true only with the Pro entitlement, and
                    // every other key passes true when either the purchased flag or the Pro
                    // entitlement holds. On Failure no preference is touched.
                    PREF_KEYS.forEach { key ->
                        val pref = getPreferenceScreen().findPreference<Preference>(key)
                        pref?.setEnabled(
                            (purchased && key != "map_provider") ||
                                hasAccess ||
                                key == "activity_type",
                        )
                    }
                }

                is Result.Failure -> Unit
            }
        }
    }

    /**
     * Saves when last update happened
     */
    private fun onPrefChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (sharedPreferences != null && key != null) {
            // Every key except "last_update_settings" stamps the current time. A null key, which
            // newer platform versions send when preferences are cleared, stamps nothing.
            if (key != "last_update_settings")
                prefs.setLastUpdateSettings(System.currentTimeMillis())
        }
    }

    /**
     * Change activity type back to walking
     */
    private fun resetActivityType(activityPref: DropDownPreference) {
        activity?.runOnUiThread {
            analytics.logEvent(UpgradeFromSettingsEvent)
            listener?.requestUpgrade()
            activityPref.setValue("walking")
            prefs.setActivityType("walking")
        }
    }

    /**
     * Track 3d buildings toggle
     */
    private fun bindBuildingsSwitch() {
        (findPreference<Preference>("3d_buildings") as? SwitchPreference)?.apply {
            setOnPreferenceChangeListener { _, newValue ->
                val params = Bundle()
                params.putBoolean("3d_buildings_on", newValue as Boolean)
                analytics.logEvent(Buildings3dEvent, params)
                true
            }
        }
    }

    /**
     * Add a listener to the activity type setting
     */
    private fun bindActivityType(pacePref: EditTextPreference?) {
        (findPreference<Preference>("activity_type") as? DropDownPreference)?.apply {
            setOnPreferenceChangeListener { _, newValue ->
                // Don't show a dialog if someone selects the value they've already selected
                if (prefs.activityType.toString() == newValue.toString())
                    return@setOnPreferenceChangeListener true

                // Check purchase status and either show the upgrade dialog if they haven't purchased
                // or change the setting if they do
                IsEntitledUseCase(billing).invoke(Tier.ProTier) { result ->
                    when (result) {
                        is Result.Success -> {
                            // The listener returns true at once, so the new value is accepted
                            // before the entitlement result is known. The check runs 100 ms later
                            // on a Timer thread, which is why both branches post back to the UI
                            // thread.
                            val timer = Timer()
                            timer.schedule(
                                object : TimerTask() {
                                    override fun run() {
                                        // Either the remote purchased flag or the billing
                                        // entitlement grants the new activity type; without both,
                                        // the selection is set back to "walking" and the upgrade
                                        // flow starts.
                                        if (result.value || purchased) {
                                            updatePaceSummary(newValue as String, pacePref)
                                        } else {
                                            resetActivityType(this@apply)
                                        }
                                        timer.cancel()
                                    }
                                },
                                100
                            )
                        }

                        is Result.Failure -> Unit
                    }
                }
                true
            }
        }
    }

    /**
     * Add a listener to the app theme setting
     */
    private fun bindAppTheme() {
        (findPreference<Preference>("app_theme") as? DropDownPreference)?.apply {
            setOnPreferenceChangeListener { _, newValue ->
                val themeValue = prefs.getAppThemeIndex()
                prefs.setAppTheme(newValue as String)
                if (themeValue != prefs.getAppThemeIndex()) {
                    val params = Bundle()
                    params.putString("selected_theme", newValue)
                    analytics.logEvent(AppThemeEvent, params)
                    AppCompatDelegate.setDefaultNightMode(prefs.getAppThemeIndex())
                    // Recreation applies the new default night mode to the current screen.
                    activity?.recreate()
                }
                true
            }
        }
    }

    /**
     * Track auto-snap toggle changes
     */
    private fun bindAutoSnap() {
        (findPreference<Preference>("auto_snap") as? SwitchPreference)?.apply {
            setOnPreferenceChangeListener { _, newValue ->
                val params = Bundle()
                params.putBoolean("auto_snap_on", newValue as Boolean)
                analytics.logEvent(AutoSnapEvent, params)
                true
            }
        }
    }

    private fun bindHighAccuracy() {
        (findPreference<Preference>("distance_high_accuracy") as? SwitchPreference)?.apply {
            setOnPreferenceChangeListener { _, newValue ->
                val params = Bundle()
                params.putBoolean("distance_high_accuracy_on", newValue as Boolean)
                analytics.logEvent(DistanceHighAccuracyEvent, params)
                true
            }
        }
    }

    private fun bindPerimeters() {
        (findPreference<Preference>("distance_perimeters") as? SwitchPreference)?.apply {
            setOnPreferenceChangeListener { _, newValue ->
                val params = Bundle()
                params.putBoolean("distance_perimeters", newValue as Boolean)
                analytics.logEvent(DistancePerimetersEvent, params)
                true
            }
        }
    }

    /**
     * Format the distance summary when the unit selection changes
     */
    private fun bindDistanceUnits(pacePref: EditTextPreference?) {
        (findPreference<Preference>("distance_units") as? DropDownPreference)?.apply {
            setOnPreferenceChangeListener { _, newValue ->
                // A custom pace is in the old units: it is taken to km/h before they change. Without
                // one, the activity's speed is used. The summary and the pace value are then
                // written in the newly chosen units.
                val speed = pacePref?.text?.toFloatOrNull()
                    ?.let { SpeedFormatter.getPaceValue(it, prefs.activityType, prefs.activityType, units) * 3.6f }
                    ?: prefs.activityType.getSpeed()
                prefs.setDistanceUnits(newValue as String)
                pacePref?.apply {
                    setSummaryProvider { formatDistanceSummary(speed, this) }
                    setText(
                        SpeedFormatter.formatSpeedValue(speed, units)
                    )
                }
                true
            }
        }
    }

    private fun formatDistanceSummary(speed: Float, preference: androidx.preference.Preference?): CharSequence? {
        return SpeedFormatter.formatSpeed(speed, units, true)
    }

    /**
     * Move the toolbar layout around a bit so it's above the shared preference layout
     */
    private fun adjustToolbarLayout(container: ViewGroup?) {
        (container?.parent as View).apply {
            // The fragment container must have a parent View with margin layout params; a null
            // container or parent throws here.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, ResourceUtils.topMargin(this@SettingsFragment.resources), 0, 0)
            layoutParams = params
            findViewById<View>(R.id.toolbarLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Adjust the list container as well
     */
    private fun adjustListContainer(view: View): View {
        // The layout must contain android.R.id.list_container, or this throws.
        return view.findViewById<View>(android.R.id.list_container)!!.apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            // The fixed 56dp top offset keeps the list below the toolbar shown in
            // adjustToolbarLayout.
            params.setMargins(0, this@SettingsFragment.resources.getDimension(R.dimen.Design_56dp).toInt(), 0, 0)
            layoutParams = params
        }
    }

    /**
     * Set up the pace preference and add a listener
     */
    private fun bindPaceField(pacePref: EditTextPreference?) {
        pacePref?.apply {
            setOnBindEditTextListener { editText ->
                editText.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            }
            setSummaryProvider { _ -> formatPaceSummary(this) }
            setOnPreferenceChangeListener { _, newValue ->
                prefs.setPace(newValue as String)
                setSummaryProvider { _ -> formatPaceSummaryOnChange(this) }
                true
            }
        }
    }

    private fun formatPaceSummary(preference: androidx.preference.Preference?): CharSequence {
        val pace = prefs.pace
        return SpeedFormatter.formatSpeed(pace, units)
    }

    private fun formatPaceSummaryOnChange(preference: androidx.preference.Preference?): CharSequence {
        val pace = prefs.pace
        return SpeedFormatter.formatSpeed(pace, units)
    }

    /**
     * Set up the recycler view and prompt an upgrade when a locked item is clicked
     */
    private fun setupRecyclerView(view: View?) {
        val activity = activity ?: return
        view?.findViewById<View>(android.R.id.list_container)
            ?.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
                setVerticalFadingEdgeEnabled(true)
                setFadingEdgeLength(60)
                addOnItemTouchListener(
                    RecyclerClickListener(
                        activity,
                        this,
                        object : RecyclerClickListener.ItemClickListener {
                            override fun onItemClick(view: View?, position: Int) {
                                // Ignore the item at position 13
                                if (position == 13) return

                                // Check if the item has been purchased and if it hasn't then pop up
                                //   the dialog to do that
                                if (position >= 8) {
                                    IsEntitledUseCase(billing).invoke(Tier.ProTier) { it ->
                                        when (it) {
                                            is Result.Success -> {
                                                if (!it.value && (!purchased || (purchased && position == 9))) {
                                                    analytics.logEvent(UpgradeFromSettingsEvent)
                                                    listener?.requestUpgrade()
                                                }
                                            }

                                            is Result.Failure -> Unit
                                        }
                                    }
                                }
                            }

                            override fun onItemLongClick(view: View?, position: Int) {
                                return
                            }
                        }
                    )
                )
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself on the first layout pass, so
                        // refreshPremiumState runs once, after the list items have been laid out.
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        refreshPremiumState()
                    }
                })
            }
    }

    /**
     * Update the pace summary question
     */
    private fun updatePaceSummary(newValue: String, pacePref: EditTextPreference?) {
        getActivity()?.runOnUiThread {
            // The selected entry string decides the speed, so the pace field shows the new
            // activity's default speed rather than the stored pace.
            val speed = ActivityType.fromName(newValue)
                .getSpeed()
            pacePref?.apply {
                setSummaryProvider { formatDistanceSummary(speed, this) }
                setText(
                    SpeedFormatter.formatSpeedValue(speed, units)
                )
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Add the preferences to the fragment
        setPreferencesFromResource(R.xml.settings, rootKey)

        val pacePref = findPreference<Preference>("pace") as? EditTextPreference

        // All binders share one pace preference, so activity type and unit changes update the same
        // field the pace listener controls. A missing "pace" entry leaves them working without
        // pace updates.
        bindPaceField(pacePref)
        bindActivityType(pacePref)
        bindDistanceUnits(pacePref)
        bindAppTheme()
        bindPerimeters()
        bindHighAccuracy()
        bindBuildingsSwitch()
        bindAutoSnap()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set the page title
        activity?.setTitle(getString(R.string.nav_menu_settings))
    }

    override fun onAttach(context: Context) {
        // Registration here pairs with removal in onDetach, so changes made while the fragment is
        // attached update the timestamp.
        super.onAttach(context)
        // Add a listener to the shared prefs to track when they're changed
        prefs.registerListener(prefListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Reset on each view creation so an old value never carries over; refreshPremiumState sets
        // it again from the remote flag.
        purchased = false
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        // Match the padding
        adjustToolbarLayout(container)
        adjustListContainer(view)

        setupRecyclerView(view)

        // Both a purchase and a purchase error refresh the state, so the rows follow whatever
        // billing reports afterwards. A new listener is added on every onCreateView and removed
        // with the view.
        billing.addListener(
            object : BillingManager.PurchaseListener {
                override fun onProductPurchased(productId: String) {
                    refreshPremiumState()
                }

                override fun onPurchaseError(error: String) {
                    refreshPremiumState()
                }
            }.also { purchaseListener = it }
        )

        return view
    }

    override fun onDestroyView() {
        purchaseListener?.let { billing.removeListener(it) }
        // Put back the layout that adjustToolbarLayout changed, so the next screen has no toolbar
        activity?.findViewById<ViewGroup>(id)?.showToolbarLayout(false)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        prefs.unregisterListener(prefListener)
    }
}
