package app.route.storage

import app.route.entity.Route

interface TrackDao {

    fun insertRoute(route: Route): Long
    
    fun getRoute(routeId: Long): Route?
    
    fun getAllTracks(): List<Route>

    fun hasTrack(id: Long): Boolean
    
    /**
     * Deletes by the entity's id alone.
     */
    fun deleteTrack(route: Route)
}
