package savedroutes

import activity.Collection2

// Event configurations
sealed class CollectionSelection {

    /**
     * position is the adapter index; selected reflects the state after the click's toggle.
     */
    data class CollectionItem(
        val collection: Collection2, val position: Int, val selected: Boolean
    ) : CollectionSelection()

    object PromoClick : CollectionSelection()

}
