package app.route.entity

import androidx.room.Entity

/**
 * A row of `route_collection`: route routeId is in collection collectionId.
 */
@Entity(tableName = "route_collection", primaryKeys = ["routeId", "collectionId"])
data class CollectionRouteLink(val routeId: Long, val collectionId: Long)
