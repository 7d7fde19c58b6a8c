package activity

/**
 * Route summary with no segments or markers, plus a list of RouteCollection.
 */
data class SavedRoute(
    val id: Long,
    val name: String,
    val created: Long,
    val distance: Int,
    val activityType: ActivityType,
    val collections: List<RouteCollection>)
