/*
 * Compares two snapshots of route collections for DiffUtil: rows with the same collectionId count
 * as the same item, and only a fully equal collection counts as unchanged, so the adapter redraws
 * just the rows that changed.
 */
package savedroutes

import activity.RouteCollection
import androidx.recyclerview.widget.DiffUtil

class CollectionDiffCallback(
    private val oldItems: List<RouteCollection>,
    private val newItems: List<RouteCollection>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].collectionId == newItems[newItemPosition].collectionId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun getNewListSize(): Int = newItems.size

    override fun getOldListSize(): Int = oldItems.size
}
