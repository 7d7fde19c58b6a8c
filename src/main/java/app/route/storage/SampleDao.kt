package app.route.storage

import app.route.entity.SampleEntity

interface SampleDao {
    
    fun insertSample(sample: SampleEntity): Long
    
    /**
     * A null result must be handled by callers.
     */
    fun getSample(sampleId: Long): SampleEntity?
}
