/*
 * Storage contract for route entities, keyed by the Long id that insertRoute returns; getRoute
 * yields null when absent.
 */
package app.route.storage

import app.route.entity.RouteEntity

interface TrackDao {

    fun insertRoute(route: RouteEntity): Long
    
    fun getRoute(routeId: Long): RouteEntity?
    
    fun getAllTracks(): List<RouteEntity>

    fun hasTrack(id: Long): Boolean
    
    /**
     * Deletes by the entity's id alone.
     */
    fun deleteTrack(route: RouteEntity)
}
