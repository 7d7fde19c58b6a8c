package app.route.storage

import app.route.entity.Route

interface TrackDao {

    fun updateRoute(route: Route)
    
    fun insertRoute(route: Route): Long
    
    fun getRoute(routeId: Long): Route?
    
    fun getAllTracks(): List<Route>
    
    /**
     * Returns a Boolean result, unlike RouteDao.deleteRoute, which returns nothing.
     */
    fun deleteRoute(routeId: Long): Boolean
}
