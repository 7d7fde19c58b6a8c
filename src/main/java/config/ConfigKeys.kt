package config

import app.remote.ConfigKey

/** Free saves before the upgrade is asked for. */
object SaveLimitKey : ConfigKey.IntKey("save_limit")

/** Free place searches. */
object SearchLimitKey : ConfigKey.IntKey("search_limit")

/** Free shares. */
object ShareLimitKey : ConfigKey.IntKey("share_limit")

/** Free routes opened in a navigation app. */
object NavigationLimitKey : ConfigKey.IntKey("navigation_limit")

/** Free snaps to roads. */
object SnapLimitKey : ConfigKey.IntKey("snap_limit")

/** Free GPX exports (downloads, files and shares). */
object GpxExportLimitKey : ConfigKey.IntKey("gpx_export_limit")

object RemoteConfigKeys {
    /** Id of the billing offering the paywall shows. */
    val CURRENT_OFFERING = ConfigKey.StringKey("current_offering")
}

/** Access token of the place search. */
object PlacesAccessToken : ConfigKey.StringKey("places_access_token")

sealed class RemoteFlag(key: String) : ConfigKey.BooleanKey(key) {
    /** Offers the paywall when a route is closed by undo. */
    object UNDO_PAYWALL : RemoteFlag("undo_paywall")
}

sealed class Permission(key: String) : ConfigKey.BooleanKey(key) {
    /** Checks the location permission when the map is ready. */
    object LOCATION : Permission("location_permission")
}
