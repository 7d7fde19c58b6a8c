package features

import app.remote.ConfigKey

/** Shows the tutorial by itself on first launches. */
object TutorialFlag : ConfigKey.BooleanKey("tutorial_flag")

/** Shows an info sheet before the paywall. */
object UpgradeInfoFlag : ConfigKey.BooleanKey("upgrade_info_flag")

sealed class FeatureFlag(key: String) : ConfigKey.BooleanKey(key) {
    /** The paywall lists every plan instead of one. */
    object MULTI_PLAN : FeatureFlag("multi_plan")
}

/** Lets a free user change the activity type. */
object ActivityTypeFeature : ConfigKey.BooleanKey("activity_type_feature")

/** Shows the close-route hint. */
object AutoSnapFeature : ConfigKey.BooleanKey("auto_snap_feature")

/** Checks Pro before a new route may be edited. */
object DirectionsFeature : ConfigKey.BooleanKey("directions_feature")

/** Lets sharing and syncing go on once the free quota is used. */
object NetworkType : ConfigKey.BooleanKey("network_type")

/** Lets GPX export and sharing go on once the free quota is used. */
object StoragePermission : ConfigKey.BooleanKey("storage_permission")
