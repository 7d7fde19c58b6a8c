package config

import app.rating.DaysUntilPromptKey
import app.rating.EventsUntilPromptKey
import app.rating.RateDialogKey
import app.rating.TimeBeforeRemindingKey
import app.rating.UsesUntilPromptKey
import app.remote.ConfigKey
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import features.ActivityTypeFeature
import features.AutoSnapFeature
import features.DirectionsFeature
import features.FeatureFlag
import features.NetworkType
import features.StoragePermission
import features.TutorialFlag
import features.UpgradeInfoFlag
import flags.PurchasedFlag

/**
 * The app's remote configuration: flags, limits and texts read from Firebase Remote Config, with
 * the defaults below for every key until a fetch brings other values.
 */
class RemoteConfig(private val remote: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()) {

    init {
        remote.setDefaultsAsync(DEFAULTS)
    }

    /** Fetches and activates new values; they apply to the reads after it completes. */
    fun fetch() {
        remote.fetchAndActivate()
    }

    fun isEnabled(flag: ConfigKey.BooleanKey): Boolean = getBoolean(flag)

    fun getBoolean(key: ConfigKey.BooleanKey): Boolean = remote.getBoolean(key.key)

    fun getInt(key: ConfigKey.IntKey): Int = remote.getLong(key.key).toInt()

    operator fun get(key: ConfigKey.IntKey): Int = getInt(key)

    fun getString(key: ConfigKey.StringKey): String = remote.getString(key.key)

    companion object {
        /**
         * A negative limit means unlimited. Flags that open a paid feature without a purchase
         * (PurchasedFlag, ActivityTypeFeature, NetworkType, StoragePermission) are off.
         */
        val DEFAULTS: Map<String, Any> = mapOf(
            TutorialFlag.key to true,
            UpgradeInfoFlag.key to false,
            FeatureFlag.MULTI_PLAN.key to true,
            PurchasedFlag.key to false,
            ActivityTypeFeature.key to false,
            AutoSnapFeature.key to true,
            DirectionsFeature.key to true,
            NetworkType.key to false,
            StoragePermission.key to false,
            RemoteFlag.UNDO_PAYWALL.key to true,
            Permission.LOCATION.key to true,
            SaveLimitKey.key to 3,
            SearchLimitKey.key to 5,
            ShareLimitKey.key to 2,
            NavigationLimitKey.key to 2,
            SnapLimitKey.key to 3,
            GpxExportLimitKey.key to 2,
            RemoteConfigKeys.CURRENT_OFFERING.key to "vip_plus",
            PlacesAccessToken.key to "",
            DaysUntilPromptKey.key to 3,
            UsesUntilPromptKey.key to 5,
            EventsUntilPromptKey.key to 3,
            TimeBeforeRemindingKey.key to 2,
            RateDialogKey.key to true
        )
    }
}
