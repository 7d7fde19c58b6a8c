/*
 * Stores elevation info rows and reads one back by route id.
 */
package app.route.storage

import app.route.entity.ElevationInfoEntity

interface ElevationInfoDao {
    
    fun insertElevationInfo(elevationInfo: ElevationInfoEntity): Long
    
    fun getElevationInfo(routeId: Long): ElevationInfoEntity?
}
