/*
 * Maps collection rows to RouteCollection models and back, carrying the file location as a path
 * string or as a Uri.
 */
package app.mapper

import activity.RouteCollection
import android.net.Uri
import app.route.entity.CollectionEntity
import java.io.File

fun CollectionEntity.toRouteCollection(): RouteCollection = RouteCollection(
    collectionId = id,
    name = name,
    uri = if (File(path).exists()) Uri.fromFile(File(path)) else null
)

fun RouteCollection.toCollectionEntity(): CollectionEntity = CollectionEntity(
    id = collectionId,
    name = name,
    path = uri?.path.orEmpty()
)
