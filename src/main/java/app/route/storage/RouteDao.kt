package app.route.storage

import app.route.entity.CollectionEntity
import app.route.entity.CollectionRouteLink

interface RouteDao {
    
    fun insertRoute(route: CollectionEntity): Long
    
    fun getRoute(routeId: Long): CollectionEntity?
    
    fun getAllRoutes(): List<CollectionEntity>
    
    fun deleteRoute(routeId: Long)
    
    fun insertLink(point: CollectionRouteLink)
    
    /**
     * Elements are non-null here, unlike getPointsForRoute.
     */
    fun getLinksByRoute(routeId: Long): List<CollectionRouteLink>
    
    /**
     * Elements may be null, so callers must handle null entries.
     */
    fun getPointsForRoute(routeId: Long): List<CollectionRouteLink?>
    
    fun deleteLinksByRoute(routeId: Long)
    
    fun deleteRouteWithPoints(routeId: Long)
}
