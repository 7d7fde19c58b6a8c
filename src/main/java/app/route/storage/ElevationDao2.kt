package app.route.storage

import app.route.entity.SegmentEntity

interface ElevationDao2 {
    
    /**
     * Writes one elevation row and returns its id; reads are keyed by route id.
     */
    fun insertElevation(elevation: SegmentEntity): Long
    
    fun getElevations(routeId: Long): List<SegmentEntity>
}
