/*
 * Shows saved routes in a RecyclerView and keeps track of which ones the user has picked for
 * multi-select. New lists arrive through setRoutes, which diffs them against the current list so
 * only changed rows update. Each row is a SavedRouteViewHolder, which reads and toggles the shared
 * selection through this adapter and passes user actions to the listener lambda. The selection is
 * stored apart from the route list, so replacing routes leaves it as it was.
 */
package savedroutes

import activity.SavedRoute
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.data.AppSettings
import app.data.DistanceUnitResolver
import app.resources2.ResourceProvider
import com.jallalio.justdrawit.R

class SavedRouteAdapter(
    private val resourcesProvider: ResourceProvider,
    private val deviceProvider: DistanceUnitResolver,
    private val localDataSource: AppSettings,
    private val listener: (SavedRoute, SavedRouteViewHolder.Action) -> Unit
) :
    RecyclerView.Adapter<SavedRouteViewHolder>() {

    /**
     * Holds a copy of the last list given to setRoutes, so later edits to the caller's list cannot
     * change the item count or the next diff's old side.
     */
    private var savedRoutes: List<SavedRoute> = ArrayList()
    private val selectedRoutes = mutableListOf<SavedRoute>()

    fun setRoutes(routes: List<SavedRoute>) {
        val diffResult = DiffUtil.calculateDiff(SavedRouteDiffCallback(savedRoutes, routes))
        diffResult.dispatchUpdatesTo(this)
        savedRoutes = routes.toList()
    }

    fun clearSelection() {
        selectedRoutes.clear()
        // Every row is rebound, so bind() removes the highlight from the rows that were selected.
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's live list, so view holders see each toggle at once.
     */
    fun getSelectedRoutes(): List<SavedRoute> {
        return selectedRoutes
    }

    fun getRoute(position: Int): SavedRoute {
        return savedRoutes[position]
    }

    fun hasSelection(): Boolean {
        return selectedRoutes.isNotEmpty()
    }

    // Returns true when the route was deselected, false when it was selected
    fun toggleSelection(savedRoute: SavedRoute): Boolean {
        return if (selectedRoutes.contains(savedRoute)) {
            selectedRoutes.remove(savedRoute)
            true
        } else {
            selectedRoutes.add(savedRoute)
            false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedRouteViewHolder {
        return SavedRouteViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.saved_route_item, parent, false),
            this,
            resourcesProvider,
            deviceProvider,
            localDataSource
        )
    }

    override fun onBindViewHolder(viewHolder: SavedRouteViewHolder, position: Int) {
        viewHolder.bind(savedRoutes[position], listener)
    }

    override fun getItemCount(): Int {
        return savedRoutes.size
    }
}
