/*
 * Declares reads and writes of collection rows and of the route_collection links between routes
 * and collections; links are added one at a time and read or deleted by either side's id.
 */
package app.route.storage

import app.route.entity.CollectionEntity
import app.route.entity.CollectionRouteLink

interface CollectionDao {
    
    fun insertCollection(collection: CollectionEntity): Long
    
    /**
     * The result is nullable, so callers must handle a missing collection.
     */
    fun getCollection(collectionId: Long): CollectionEntity?
    
    fun getAllCollections(): List<CollectionEntity>
    
    fun deleteCollection(collectionId: Long)
    
    fun insertLink(link: CollectionRouteLink)
    
    /**
     * Elements are non-null here, unlike getLinksByCollection.
     */
    fun getLinksByRoute(routeId: Long): List<CollectionRouteLink>
    
    fun getLinksByCollection(collectionId: Long): List<CollectionRouteLink?>
    
    fun deleteLinksByRoute(routeId: Long)
    
    fun deleteLinksByCollection(collectionId: Long)
}
