package app.mapstate

import activity.Selection
import activity.Tier
import arrow.core.Either
import config.Permission
import app.usecase.CheckPremiumUseCase
import app.usecase.IsEntitledUseCase
import app.usecase.IsSaveAvailable
import com.jallalio.justdrawit.R
import result.Result

internal class ReadyState(
        bundle: MapStateBundle
) : MapState(bundle) {

    private fun checkLocationPermission() {
        // The whole check is skipped when remote config disables Permission.LOCATION.
        if (!remoteConfig.isEnabled(Permission.LOCATION)) {
            return
        }

        // Retry is requested only when the VipTier result is a success holding false and save
        // availability yields SelectionNone.
        IsEntitledUseCase(billingClient)(Tier.VipTier) { result ->
            if (result is Result.Success && !result.value) {
                IsSaveAvailable(localDataSource, billingClient, tracker, remoteConfig, false)(Unit) {
                    if (it is Result.Success && it.value == Selection.SelectionNone) {
                        actions.showUpgradeOrAdDialog()
                    }
                }
            }
        }
    }

    override fun startDrawing(): MapState {
        actions.tintDrawFab(iconColorRes = R.color.colorAccent, backgroundColorRes = R.color.colorIcons)
        actions.hideMapControls()
        actions.showDrawingOverlay()
        actions.lockDrawer()
        actions.showSnapFab()

        // Auto snap is updated only on a Right result; other results leave it unchanged.
        CheckPremiumUseCase(localDataSource)(Unit) {
            if (it is Either.Right) {
                updateAutoSnap(it.b)
            }
        }

        checkLocationPermission()

        return RouteRecordingState(bundle)
    }
}
