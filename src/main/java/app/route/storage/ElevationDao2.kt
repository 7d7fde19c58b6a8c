package app.route.storage

import app.route.entity.ElevationEntity

interface ElevationDao2 {
    
    /**
     * Writes one elevation row and returns its id; reads are keyed by route id.
     */
    fun insertElevation(elevation: ElevationEntity): Long
    
    fun getElevations(routeId: Long): List<ElevationEntity>
}
