package app.route.storage

import app.route.entity.SegmentEntity

interface SegmentDao {
    
    /**
     * Writes one segment row and returns its id; reads are keyed by route id.
     */
    fun insertSegment(segment: SegmentEntity): Long
    
    fun getSegments(routeId: Long): List<SegmentEntity>
}
