/*
 * Declares a closed set of singleton upgrade features, each exposing the string resource id of its
 * info text through infoResId; because the class is sealed, a when over Feature can cover every
 * case without an else branch.
 */
package activity

import com.jallalio.justdrawit.R

/**
 * Each case names its upgrade info text by string resource id. PaywallModel.defaultFeatures lists
 * all seven cases.
 */
sealed class Feature {
    /**
     * Each object supplies an R.string id, so callers turn it into text through resources.
     */
    abstract val infoResId: Int

    object AdsFeature : Feature() {
        override val infoResId = R.string.upgrade_ads_info
    }

    object SettingsFeature : Feature() {
        override val infoResId = R.string.upgrade_settings_info
    }

    object OsmFeature : Feature() {
        override val infoResId = R.string.upgrade_osm_info
    }

    object SnapFeature : Feature() {
        override val infoResId = R.string.upgrade_snap_info
    }

    object ElevationFeature : Feature() {
        override val infoResId = R.string.upgrade_elevation_info
    }

    object RouteActionsFeature : Feature() {
        override val infoResId = R.string.upgrade_dialog_route_actions_info
    }

    object SyncFeature : Feature() {
        override val infoResId = R.string.upgrade_sync_info
    }
}
