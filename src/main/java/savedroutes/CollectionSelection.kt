/*
 * Click events from the collections list: a collection with its position and selection state, or a
 * promo tap.
 */
package savedroutes

import activity.RouteCollection

// Event configurations
sealed class CollectionSelection {

    data class CollectionItem(
        val collection: RouteCollection, val position: Int, val selected: Boolean
    ) : CollectionSelection()

    object PromoClick : CollectionSelection()

}
