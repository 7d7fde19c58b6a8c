package sort

import activity.SavedRoute

/** The order of the saved-routes list. */
interface SortOrder {
    fun sort(routes: List<SavedRoute>): List<SavedRoute>
}

/** Newest first, by creation time. */
object DescendingSort : SortOrder {
    override fun sort(routes: List<SavedRoute>): List<SavedRoute> = routes.sortedByDescending { it.created }
}

/** Oldest first, by creation time. */
object AscendingSort : SortOrder {
    override fun sort(routes: List<SavedRoute>): List<SavedRoute> = routes.sortedBy { it.created }
}
