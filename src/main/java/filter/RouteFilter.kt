package filter

import activity.ActivityType
import activity.SavedRoute

/** One criterion of the saved-routes list: keeps the routes that meet it, in their order. */
interface RouteFilter {
    fun filter(routes: List<SavedRoute>): List<SavedRoute>
}

/** No criterion: keeps every route. */
object EmptyFilter : RouteFilter {
    override fun filter(routes: List<SavedRoute>): List<SavedRoute> = routes
}

/** Routes whose name contains the text, ignoring case. */
class NameFilter(private val name: String) : RouteFilter {
    override fun filter(routes: List<SavedRoute>): List<SavedRoute> =
        routes.filter { it.name.contains(name, ignoreCase = true) }
}

/** Routes of one of the given activity types. */
class ActivityTypeFilter(private val activityTypes: Set<ActivityType>) : RouteFilter {
    override fun filter(routes: List<SavedRoute>): List<SavedRoute> =
        routes.filter { it.activityType in activityTypes }
}

/** Routes linked to the collection with this id. */
class CollectionFilter(private val collectionId: Long) : RouteFilter {
    override fun filter(routes: List<SavedRoute>): List<SavedRoute> =
        routes.filter { route -> route.collections.any { it.collectionId == collectionId } }
}
