package app.route.storage

import app.route.entity.ElevationInfoEntity

interface SampleDao {
    
    fun insertSample(sample: ElevationInfoEntity): Long
    
    /**
     * A null result must be handled by callers.
     */
    fun getSample(sampleId: Long): ElevationInfoEntity?
}
