package app.route.storage

import app.route.entity.LapEntity

interface LapDao {
    
    fun insertLap(lap: LapEntity): Long
    
    /**
     * Laps are selected by the owning route's id, not by lap id.
     */
    fun getLaps(routeId: Long): List<LapEntity>
}
