package app.route.storage

import app.route.entity.PointEntity

interface LapDao {
    
    fun insertLaps(laps: List<PointEntity>)
    
    /**
     * Laps are selected by the owning segment's id, not by lap id.
     */
    fun getLaps(routeId: Long): List<PointEntity>
}
