package app.mapstate

import activity.Selection
import activity.Tier
import app.config.Permission
import app.usecase.CheckPremiumUseCase
import app.usecase.IsEntitledUseCase
import app.usecase.IsSaveAvailable
import com.jallalio.justdrawit.R

internal class ReadyState(
        bundle: MapStateBundle
) : MapState(bundle) {

    private fun checkLocationPermission() {
        // The whole check is skipped when remote config disables Permission.LOCATION.
        if (!remoteConfig.isEnabled(Permission.LOCATION)) {
            return
        }

        // Retry is requested only when the VipTier result is c_2 holding false and save
        // availability yields SelectionNone.
        IsEntitledUseCase(billingClient)(Tier.VipTier) { result ->
            if (result is o1.a_2.c_2 && !result.c()) {
                IsSaveAvailable(localDataSource, billingClient, tracker, remoteConfig, false)(Unit) {
                    if (it is o1.a_2.c_2 && it.c() == Selection.SelectionNone) {
                        actions.onRetryRequested()
                    }
                }
            }
        }
    }

    override fun onConfirm(): MapState {
        actions.onMapSizeChanged(colorIcons = R.color.colorAccent, colorRoute = R.color.colorIcons)
        actions.onAccepted()
        actions.onZoomInRequested()
        actions.onUndoRequested()
        actions.onExportRequested()

        // Auto snap is updated only on a c_2 result; other results leave it unchanged.
        CheckPremiumUseCase(localDataSource)(Unit) {
            if (it is o1.a_2.c_2) {
                updateAutoSnap(it.c())
            }
        }

        checkLocationPermission()

        return RouteRecordingState(bundle)
    }
}
