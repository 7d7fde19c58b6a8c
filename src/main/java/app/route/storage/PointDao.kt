package app.route.storage

import app.route.entity.PointEntity

interface PointDao {
    
    fun insertPoints(points: List<PointEntity>)
    
    /**
     * Points are selected by the owning segment's id, not by point id.
     */
    fun getPoints(segmentId: Long): List<PointEntity>
}
