/*
 * Storage contract that inserts markers and lists a route id's markers.
 */
package app.route.storage

import app.route.entity.MarkerEntity

interface MarkerDao {
    
    fun insertMarkers(markers: List<MarkerEntity>)
    
    fun getMarkers(routeId: Long): List<MarkerEntity>
}
