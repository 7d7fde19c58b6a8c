/*
 * Tells DiffUtil how to compare two snapshots of saved routes. Rows match by id, and a matched row
 * is redrawn only when the two routes are not equal, so a route whose details change updates in
 * place instead of being removed and inserted again.
 */
package savedroutes

import activity.SavedRoute
import androidx.recyclerview.widget.DiffUtil

class SavedRouteDiffCallback(
    private val oldItems: List<SavedRoute>,
    private val newItems: List<SavedRoute>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return oldItem == newItem
    }
}
