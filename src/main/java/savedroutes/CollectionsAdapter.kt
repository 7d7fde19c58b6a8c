/*
 * Shows the saved route collections followed by one promo row and keeps at most one collection
 * selected. A tap toggles selection and then reports the collection, while a long tap reports
 * without changing selection. New data must come through updateCollections, which clears the
 * selection and diffs against the current list.
 */
package savedroutes

import activity.RouteCollection
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.jallalio.justdrawit.R

class CollectionsAdapter(
    private val clickListener: (CollectionSelection) -> Unit,
    private val longClickListener: (CollectionSelection.CollectionItem) -> Unit,
    private val menuListener: (RouteCollection, CollectionViewHolder.MenuAction) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Layout ids double as view type ids, so onCreateViewHolder inflates viewType directly.
         */
        private const val VIEW_TYPE_DEFAULT = R.layout.snippet_collection_item
        private const val VIEW_TYPE_FOOTER = R.layout.snippet_collection_promo_item
    }

    private var collections = mutableListOf<RouteCollection>()
    /**
     * RecyclerView.NO_POSITION means nothing is selected; getOrNull turns it into a null
     * selectedCollection.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    val selectedCollection get() = collections.getOrNull(selectedPosition)

    fun updateCollections(savedCollections: List<RouteCollection>) {
        // Cleared first so a position from the old list never carries over as a selection in the
        // new one.
        toggleSelection(RecyclerView.NO_POSITION)
        DiffUtil
            .calculateDiff(CollectionDiffCallback(collections, savedCollections))
            .dispatchUpdatesTo(this)
        // Assigned after dispatch so the diff compares against the old list; the copy keeps the
        // adapter's list separate from the caller's.
        collections = savedCollections.toMutableList()
    }

    private fun onCollectionClick(position: Int) {
        // Toggling runs before the event is built, so selected is true when this tap selected the
        // row and false when it cleared it.
        toggleSelection(position)
        clickListener(
            CollectionSelection.CollectionItem(
                collection = collections[position],
                position = position,
                selected = selectedPosition == position
            )
        )
    }

    private fun onCollectionLongClick(position: Int) {
        longClickListener(
            CollectionSelection.CollectionItem(
                collection = collections[position],
                position = position,
                selected = selectedPosition == position
            )
        )
    }

    private fun toggleSelection(position: Int) {
        val prevPosition = selectedPosition
        // Example: with 2 selected, tapping 2 sets NO_POSITION and redraws row 2; tapping 5
        // instead selects 5 and redraws rows 2 and 5.
        selectedPosition = if (prevPosition == position) RecyclerView.NO_POSITION else position
        notifyItemChanged(prevPosition)
        notifyItemChanged(selectedPosition)
    }

    /**
     * The extra slot is the promo row at index collections.size, present even when the list is
     * empty.
     */
    override fun getItemCount(): Int = collections.size + 1

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            collections.size -> VIEW_TYPE_FOOTER
            else -> VIEW_TYPE_DEFAULT
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // The promo row needs no binding; its listener was set when it was created.
            position < collections.size -> {
                (holder as CollectionViewHolder.CollectionItemHolder).bind(
                    collections[position],
                    selectedPosition == position,
                    ::onCollectionClick,
                    ::onCollectionLongClick,
                    menuListener
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        with(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {
            when (viewType) {
                VIEW_TYPE_DEFAULT -> CollectionViewHolder.CollectionItemHolder(this)
                VIEW_TYPE_FOOTER -> CollectionViewHolder.PromoViewHolder(this) {
                    clickListener(CollectionSelection.PromoClick)
                }
                else -> throw IllegalArgumentException("Invalid view type")
            }
        }

}
