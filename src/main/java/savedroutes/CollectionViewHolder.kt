/*
 * Holds the two row kinds of the collections list. The item holder shows a collection's name and
 * image, greys it out when unselected, and reports taps, long taps and popup menu choices through
 * lambdas that each bind replaces. The promo holder sends every tap to one callback fixed at
 * creation. MenuAction names the two popup choices passed to the menu lambda.
 */
package savedroutes

import activity.RouteCollection
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.jallalio.justdrawit.R

sealed class CollectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    class CollectionItemHolder(view: View) : CollectionViewHolder(view) {

        private val nameText: TextView = itemView.findViewById(R.id.collectionName)
        private val imageView: ImageView = itemView.findViewById(R.id.collectionImage)
        private val moreButton: ImageView = itemView.findViewById(R.id.moreImageView)

        /**
         * All three stay null until the first bind, so a tap before then does nothing.
         */
        private var clickListener: ((Int) -> Unit)? = null
        private var longClickListener: ((Int) -> Unit)? = null
        private var menuListener: ((RouteCollection, MenuAction) -> Unit)? = null

        /**
         * Listeners are registered once and read the mutable fields, so rebinding only swaps the
         * lambdas. adapterPosition is evaluated at click time, not at bind time.
         */
        init {
            with(itemView) {
                setOnClickListener { clickListener?.invoke(adapterPosition) }
                setOnLongClickListener {
                    longClickListener?.invoke(adapterPosition); true
                }
            }
        }

        fun bind(
            item: RouteCollection,
            selected: Boolean,
            listener: (Int) -> Unit,
            longClickListener: (Int) -> Unit,
            menuListener: (RouteCollection, MenuAction) -> Unit
        ) {
            with(itemView) {
                clickListener = listener
                this@CollectionItemHolder.longClickListener = longClickListener
                this@CollectionItemHolder.menuListener = menuListener
                nameText.text = item.name
                // Falls back to the default illustration when the collection has no image
                Glide.with(context)
                    .load(item.uri ?: ContextCompat.getDrawable(context, R.drawable.il_hiking))
                    .placeholder(R.drawable.ic_ugly_placeholder)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(imageView)
                // Set on every bind because a recycled view keeps the alpha and colour filter of
                // the row it last showed.
                setSelectedTint(selected)
                // A new click handler is set on each bind so the popup acts on the collection now
                // shown, not one from an earlier binding of this recycled view.
                moreButton.setOnClickListener { v -> showPopupMenu(v, item, this@CollectionItemHolder.menuListener) }
            }
        }

        /**
         * Selected rows show at full opacity under a light darkening filter (black at alpha 50 of
         * 255). Unselected rows drop to half opacity and zero saturation, which renders them in
         * greyscale.
         */
        private fun setSelectedTint(selected: Boolean) {
            if (selected) {
                imageView.run {
                    with(imageView) {
                        // Removes the greyscale matrix that an unselected state may have left
                        // before the darkening filter goes on.
                        clearColorFilter()
                        alpha = 1f
                        setColorFilter(
                            Color.argb(50, 0, 0, 0), PorterDuff.Mode.DARKEN
                        )
                    }
                }

            } else {
                this.imageView.run {
                    val colorMatrix = ColorMatrix().apply {
                        setSaturation(0f)
                    }
                    imageView.alpha = .5f
                    // Inside run, colorFilter is the ImageView's own property, so this matrix
                    // replaces any darkening filter.
                    colorFilter = ColorMatrixColorFilter(colorMatrix)
                }
            }
        }

        /**
         * Builds a fresh menu from collection_options on every tap. Delete and share map to
         * MenuAction, any other item is ignored, and the click is always reported as handled.
         */
        private fun showPopupMenu(
            v: View, collection: RouteCollection, listener: ((RouteCollection, MenuAction) -> Unit)?
        ) {
            with(PopupMenu(v.context, v)) {
                inflate(R.menu.collection_options)
                setOnMenuItemClickListener {
                    when (it?.itemId) {
                        R.id.delete -> listener?.invoke(collection, MenuAction.DELETE)
                        R.id.share -> listener?.invoke(collection, MenuAction.SHARE)
                    }
                    return@setOnMenuItemClickListener true
                }; show()
            }
        }

    }

    /**
     * The callback is fixed at construction, so this row needs no bind step.
     */
    class PromoViewHolder(view: View, clickListener: () -> Unit) : CollectionViewHolder(view) {

        init {
            itemView.run { setOnClickListener { clickListener() } }
        }

    }

    enum class MenuAction {
        DELETE, SHARE;
    }
}
