package app.map

import android.content.ComponentCallbacks
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.billing.BillingManager
import app.config.RemoteConfig
import app.data.AppSettings
import app.data.DataRepository
import app.data.LanguageResolver
import dialog.DialogHolder
import app.rating.AppRater
import app.resources2.ResourceProvider
import app.route.RouteBackDataSource
import app.route.elevation.RouteElevationInfoViewModel
import app.state.MapState
import app.ui.ViewIds
import app.ui.util.hide
import app.ui.util.show
import activity.RouteMarker
import analytics.AnalyticsTracker
import com.getkeepsafe.taptargetview.TapTargetView
import com.jallalio.justdrawit.utils.ui.CustomLineChart
import java.util.TimerTask
import s3.j_2
import s3.k_2
import u3.c_2

/**
 * Each nested class or object captures what one callback, timer tick or UI-thread post needs, so
 * that the work can run after the creating call has returned.
 */
class BaseMapFragment {

    /**
     * Nothing is stored here, so every invoke repeats the lookup through fh.a_2.a(callbacks),
     * passing qualifier and parameters unchanged. The other Resolve classes follow the same
     * pattern.
     */
    class ResolveAppRaterDependency (
            private val callbacks: ComponentCallbacks, private val qualifier: sh.a_2?, private val parameters: (() -> Any?)?
    ) : () -> AppRater {
        override fun invoke(): AppRater =  fh.a_2.a(callbacks).g(AppRater::class, qualifier, parameters)
    }
    class ResolveRouteBackDataSourceDependency (
            private val callbacks: ComponentCallbacks, private val qualifier: sh.a_2?, private val parameters: (() -> Any?)?
    ) : () -> RouteBackDataSource {
        override fun invoke(): RouteBackDataSource =  fh.a_2.a(callbacks).g(RouteBackDataSource::class, qualifier, parameters)
    }
    class ResolveRemoteConfigDependency (
            private val callbacks: ComponentCallbacks, private val qualifier: sh.a_2?, private val parameters: (() -> Any?)?
    ) : () -> RemoteConfig {
        override fun invoke(): RemoteConfig =  fh.a_2.a(callbacks).g(RemoteConfig::class, qualifier, parameters)
    }
    class ResolveAnalyticsTrackerDependency (
            private val callbacks: ComponentCallbacks, private val qualifier: sh.a_2?, private val parameters: (() -> Any?)?
    ) : () -> AnalyticsTracker {
        override fun invoke(): AnalyticsTracker =  fh.a_2.a(callbacks).g(AnalyticsTracker::class, qualifier, parameters)
    }
    class ResolveLanguageResolverDependency (
            private val callbacks: ComponentCallbacks, private val qualifier: sh.a_2?, private val parameters: (() -> Any?)?
    ) : () -> LanguageResolver {
        override fun invoke(): LanguageResolver =  fh.a_2.a(callbacks).g(LanguageResolver::class, qualifier, parameters)
    }
    class ResolveResourceProviderDependency (
            private val callbacks: ComponentCallbacks, private val qualifier: sh.a_2?, private val parameters: (() -> Any?)?
    ) : () -> ResourceProvider {
        override fun invoke(): ResourceProvider =  fh.a_2.a(callbacks).g(ResourceProvider::class, qualifier, parameters)
    }
    class ResolveDataRepositoryDependency (
            private val callbacks: ComponentCallbacks, private val qualifier: sh.a_2?, private val parameters: (() -> Any?)?
    ) : () -> DataRepository {
        override fun invoke(): DataRepository =  fh.a_2.a(callbacks).g(DataRepository::class, qualifier, parameters)
    }
    class ResolveAppSettingsDependency (
            private val callbacks: ComponentCallbacks, private val qualifier: sh.a_2?, private val parameters: (() -> Any?)?
    ) : () -> AppSettings {
        override fun invoke(): AppSettings =  fh.a_2.a(callbacks).g(AppSettings::class, qualifier, parameters)
    }
    class ResolveMapStateDependency (
            private val callbacks: ComponentCallbacks, private val qualifier: sh.a_2?, private val parameters: (() -> Any?)?
    ) : () -> MapState {
        override fun invoke(): MapState =  fh.a_2.a(callbacks).g(MapState::class, qualifier, parameters)
    }
    class ResolveBillingManagerDependency (
            private val callbacks: ComponentCallbacks, private val qualifier: sh.a_2?, private val parameters: (() -> Any?)?
    ) : () -> BillingManager {
        override fun invoke(): BillingManager =  fh.a_2.a(callbacks).g(BillingManager::class, qualifier, parameters)
    }


    class SaveInputListener (
            private val input: EditText, private val fragment: BaseMapFragment, private val activity: FragmentActivity?
    ) : (DialogHolder) -> Unit {
        override operator fun invoke(dialog: DialogHolder) {
            saveText(dialog)
        }
        fun saveText(dialog: DialogHolder) {
            // A null text is saved as an empty string. The places refresh runs only after the
            // presenter has taken the input.
            val text = input.text?.toString() ?: ""
            fragment.presenter.saveInput(text)
            fragment.placesController.refresh(activity)
        }
    }

    class SubmitInputListener (
            private val nameInput: EditText,
            private val descriptionInput: EditText,
            private val fragment: BaseMapFragment,
            private val routeMarker: RouteMarker
    ) : (DialogHolder) -> Unit {
        override operator fun invoke(dialog: DialogHolder) {
            submitInputs(dialog)
        }
        fun submitInputs(dialog: DialogHolder) {
            val name = nameInput.text?.toString() ?: ""
            val description = descriptionInput.text?.toString() ?: ""
            // Empty fields are saved as empty strings, at the position of the marker captured when
            // the listener was built.
            fragment.presenter.saveMarker(routeMarker.geoPoint, name, description)
        }
    }

    class UiRefreshTask (
            private val activity: FragmentActivity?,
            private val showEmptyState: Boolean,
            private val fragment: BaseMapFragment,
            private val routeData: k_2?,
            private val dataSetListener: c_2?,
            private val elevationInfo: RouteElevationInfoViewModel?
    ) : TimerTask() { override fun run() {
        // TimerTask.run executes on the timer's own thread, so view changes are posted to the UI
        // thread. Throws if activity is null when the task fires.
        activity!!.runOnUiThread(ChartRefreshRunnable(showEmptyState, fragment, routeData, dataSetListener, elevationInfo))
    } }

    /**
     * Keeps only the base-class behaviour for c.
     */
    class TapTargetNoOpListener : TapTargetView.Listener() {
        override fun c(view: TapTargetView) {
            super.c(view)
        }
    }
    /**
     * The flag is set before the presenter is told, so the presenter already sees tapTargetShown
     * as true.
     */
    class TapTargetCompleteListener (private val fragment: BaseMapFragment) : TapTargetView.Listener() {
        override fun c(view: TapTargetView) {
            super.c(view)
            fragment.tapTargetShown = true
            fragment.presenter.onTapTargetCompleted()
        }
    }
    class TapTargetFinishListener (private val fragment: BaseMapFragment) : TapTargetView.Listener() {
        override fun c(view: TapTargetView) {
            super.c(view)
            fragment.presenter.onTapTargetFinished()
        }
    }
    /**
     * Every lookup goes through fragment.view?, so the chart steps are skipped without error once
     * the fragment has no view. The info texts below are the exception.
     */
    class ChartRefreshRunnable (
            private val showEmptyState: Boolean,
            private val fragment: BaseMapFragment,
            private val routeData: k_2?,
            private val dataSetListener: c_2?,
            private val elevationInfo: RouteElevationInfoViewModel?
    ) : Runnable { override fun run() {
        // Exactly one of the empty-state layout and the chart is visible after this branch.
        if (showEmptyState) {
            fragment.view?.findViewById<RelativeLayout>(ViewIds.emptyStateLayout)?.apply { show() }
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.hide()
        } else {
            fragment.view?.findViewById<RelativeLayout>(ViewIds.emptyStateLayout)?.hide()
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.show()
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.h()
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.data = j_2(routeData)
            // The margin is one hundredth of a0(), and routeData must be non-null on this branch.
            // If a0() is 200, the margin is 2f and G and F receive -2f and 201f, padding both ends
            // by the same amount.
            val simulatedMargin : Float = (routeData!!.a0() / 100f)
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.xAxis?.G(-1f * simulatedMargin)
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.xAxis?.F(routeData.a0() - 1 + simulatedMargin)
            val autoScale : Boolean = true
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.o(dataSetListener, autoScale)
            val animationDurationMilliseconds : Int = 450
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.f(animationDurationMilliseconds)
            fragment.view?.findViewById<CustomLineChart>(ViewIds.elevationChart)?.invalidate()
            // A null elevationInfo hides the info row while keeping the chart visible.
            if (elevationInfo != null) {
                fragment.view?.findViewById<LinearLayout>(ViewIds.elevationInfoLayout)?.apply { show() }
                // Unlike the calls above, this uses view!!, so it throws if the view is gone by
                // the time this runs.
                fragment.view!!.findViewById<TextView>(ViewIds.elevationGainText).text = elevationInfo.gain
                fragment.view!!.findViewById<TextView>(ViewIds.elevationLossText).text = elevationInfo.loss
                fragment.view!!.findViewById<TextView>(ViewIds.elevationMaxText).text = elevationInfo.maximum
                fragment.view!!.findViewById<TextView>(ViewIds.elevationMinText).text = elevationInfo.minimum
            } else {
                fragment.view?.findViewById<LinearLayout>(ViewIds.elevationInfoLayout)?.hide()
            }
        }
    } }

    /**
     * Passed where a dialog callback is required but nothing should happen.
     */
    object NoOpCallbackHandler : (DialogHolder) -> Unit {
        override operator fun invoke(dialog: DialogHolder) {
            consume(dialog)
        }
        fun consume(dialog: DialogHolder) {
            // No op.
        }
    }
    object NoOpActionHandler : (DialogHolder) -> Unit {
        override operator fun invoke(dialog: DialogHolder) {
            consume(dialog)
        }
        fun consume(dialog: DialogHolder) {
            // No op.
        }
    }

}
