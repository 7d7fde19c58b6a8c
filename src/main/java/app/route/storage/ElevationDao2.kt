package app.route.storage

import app.route.entity.ElevationEntity

interface ElevationDao2 {
    
    /**
     * Writes elevations as one batch; reads are keyed by route id.
     */
    fun insertElevations(elevations: List<ElevationEntity>)
    
    fun getElevations(routeId: Long): List<ElevationEntity>
}
