/*
 * User profile flags and settings that toMap flattens into string-valued properties for the
 * analytics trackers.
 */
package analytics

data class Identify(
        val isVIP: Boolean,
        val isPro: Boolean,
        val isVIPPlus: Boolean,
        val activityType: String,
        val savedRoutes: Int,
        val mapType: String,
        val mapProvider: String,
        val autoSnap: Boolean,
        val pace: Float,
        val distanceUnit: String,
        val mapStyle: String
) {
        /**
         * Builds eleven entries under fixed snake_case keys, one per field; non-string fields use
         * toString, so savedRoutes 3 becomes "3", pace 5.5f becomes "5.5" and isVIP true becomes
         * "true".
         */
        fun toMap(): Map<String, String> {
                return mapOf(
                "is_vip" to isVIP.toString(),
                "is_pro" to isPro.toString(),
                "is_vip_plus" to isVIPPlus.toString(),
                "activity_type" to activityType,
                "saved_routes" to savedRoutes.toString(),
                "map_type" to mapType,
                "map_provider" to mapProvider,
                "auto_snap" to autoSnap.toString(),
                "pace" to pace.toString(),
                "distance_unit" to distanceUnit,
                "map_style" to mapStyle)
        }
}
