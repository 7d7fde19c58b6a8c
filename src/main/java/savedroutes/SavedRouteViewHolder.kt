/*
 * Draws one saved-route row and turns its taps into actions for the adapter's listener. bind()
 * fills in the name, the formatted distance, the time estimate with the activity icon and a
 * preview image, and wires the click, long-click and overflow menu for that route. A plain click
 * loads the route unless some route is already selected; in that case it toggles selection, as a
 * long-click does. Selection lives in the adapter, so each bind redraws the highlight from it.
 */
package savedroutes

import activity.SavedRoute
import android.graphics.Color
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.data.AppSettings
import app.data.DistanceUnitResolver
import app.resources2.ResourceProvider
import app.ui.util.hide
import app.ui.util.show
import app.ui.util.wobbleView
import app.units.DistanceFormatter
import app.units.SpeedFormatter
import app.units.TimeEstimateFormatter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.jallalio.justdrawit.R
import java.io.File

class SavedRouteViewHolder(
    view: View, private val adapter: SavedRouteAdapter, private val resourcesProvider: ResourceProvider,
    private val deviceProvider: DistanceUnitResolver,
    private val localDataSource: AppSettings
) : RecyclerView.ViewHolder(view) {

    companion object {}

    /**
     * LOAD comes from a plain click, MULTIPLE_LOAD from every selection toggle, and the rest from
     * the options menu.
     */
    enum class Action {
        LOAD, DELETE, EXPORT_GPX, DOWNLOAD_GPX, DUPLICATE, SHARE, ADD_TO_COLLECTION, MULTIPLE_LOAD
    }

    /**
     * Each view is looked up once per holder, on first use, and is then reused across rebinds.
     */
    private val nameView by lazy { itemView.findViewById<TextView>(R.id.routeNameTextView) }

    private val distanceView by lazy { itemView.findViewById<TextView>(R.id.distanceTextView) }

    private val timeView by lazy { itemView.findViewById<TextView>(R.id.timeTextView) }

    private val moreView by lazy { itemView.findViewById<ImageView>(R.id.moreImageView) }

    private val routeView by lazy { itemView.findViewById<AppCompatImageView>(R.id.routeImageView) }

    private val selectedView by lazy { itemView.findViewById<AppCompatImageView>(R.id.selectedImageView) }

    fun bind(savedRoute: SavedRoute, listener: (SavedRoute, Action) -> Unit) {
        // Listeners are set again on every bind because the holder is recycled; the lambdas
        // capture this route, so resetting them points the row at the new one.
        itemView.setOnClickListener {
            if (adapter.getSelectedRoutes().isNotEmpty()) applySelectionState(savedRoute, listener)
            else listener.invoke(savedRoute, Action.LOAD)
        }
        itemView.setOnLongClickListener {
            applySelectionState(savedRoute, listener)
            // Returning true consumes the long press, so no plain click follows it.
            true
        }
        // Shows whether the adapter holds this route as selected, which also clears a highlight
        // left over from a previously bound route.
        if (savedRoute in adapter.getSelectedRoutes()) {
            selectedView.show()
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorAccentLight))
        } else {
            selectedView.hide()
            itemView.setBackgroundColor(Color.TRANSPARENT)
        }
        moreView.setOnClickListener { view ->
            showOptionsMenu(view, savedRoute, listener)
        }
        if (savedRoute.name.isNotEmpty()) {
            nameView.text = savedRoute.name
            nameView.visibility = View.VISIBLE
        } else {
            // GONE rather than hidden, so an unnamed route takes no space for the name line.
            nameView.visibility = View.GONE
        }
        distanceView.text = DistanceFormatter.formatTotalDistance(
            savedRoute.distance, resourcesProvider,
            deviceProvider,
            localDataSource.isDistanceHighAccuracy
        )
        timeView.setCompoundDrawablesWithIntrinsicBounds(savedRoute.activityType.iconResId, 0, 0, 0)
        // The estimate uses the route distance and a pace value built from the saved pace plus
        // both the route's and the settings' activity types; isEstimateSteps is passed on to the
        // formatter unchanged.
        timeView.text = TimeEstimateFormatter.formatEta(
            savedRoute.distance,
            SpeedFormatter.getPaceValue(
                localDataSource.pace, savedRoute.activityType, localDataSource.activityType,
                deviceProvider
            ),
            resourcesProvider, savedRoute.activityType, localDataSource.isEstimateSteps
        )
        // The preview file may be rewritten, so it is never served from a cache
        Glide.with(routeView.context)
            .load(File(routeView.context?.filesDir, "${savedRoute.id}.png"))
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .placeholder(R.drawable.ic_ugly_placeholder).thumbnail(0.1f).into(routeView)
    }

    /**
     * Flips this route's selection in the adapter and updates only this row. toggleSelection
     * returns true on removal, which hides the tick; otherwise the tick wobbles in and the row is
     * highlighted. MULTIPLE_LOAD is sent on both outcomes, so the listener reads the adapter's
     * selection to see the new state.
     */
    private fun applySelectionState(savedRoute: SavedRoute, listener: (SavedRoute, Action) -> Unit) {
        if (adapter.toggleSelection(savedRoute)) {
            selectedView.hide()
            itemView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            selectedView.wobbleView(50L)
            itemView.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context, R.color.colorAccentLight
                )
            )
        }
        listener.invoke(savedRoute, Action.MULTIPLE_LOAD)
    }

    private fun showOptionsMenu(view: View, savedRoute: SavedRoute, listener: (SavedRoute, Action) -> Unit) {
        PopupMenu(view.context, view).apply {
            inflate(R.menu.route_options)
            setOnMenuItemClickListener { onMenuItemClick(listener, savedRoute, it) }
        }.show()
    }

    private fun onMenuItemClick(
        listener: (SavedRoute, Action) -> Unit,
        savedRoute: SavedRoute,
        item: MenuItem?
    ) = true.apply {
        // The surrounding true.apply makes the handler always report the click as handled, even
        // for a null item or an unlisted id, which invoke nothing.
        when (item?.itemId) {
            R.id.delete -> listener.invoke(savedRoute, Action.DELETE)
            R.id.gpx -> listener.invoke(savedRoute, Action.EXPORT_GPX)
            R.id.download_gpx -> listener.invoke(savedRoute, Action.DOWNLOAD_GPX)
            R.id.duplicate -> listener.invoke(savedRoute, Action.DUPLICATE)
            R.id.share -> listener.invoke(savedRoute, Action.SHARE)
            R.id.addToCollection -> listener.invoke(savedRoute, Action.ADD_TO_COLLECTION)
        }
    }
}
