package app.route.storage

import app.route.entity.LapEntity

interface LapDao {
    
    fun insertLaps(laps: List<LapEntity>)
    
    /**
     * Laps are selected by the owning segment's id, not by lap id.
     */
    fun getLaps(routeId: Long): List<LapEntity>
}
