package app.data

import activity.Collection2
import activity.Failure
import activity.Route
import activity.Segment
import com.jallalio.justdrawit.data.persistence.firebase.FirebaseCollection
import elevation.ElevationRepository
import functional.Result
import snapping.RouteSnapper

/**
 * Each method forwards to exactly one source. This class adds no caching, retries or result
 * mapping.
 */
class DataRepository(
    private val snapRepository: RouteSnapper,
    private val elevationRepository: ElevationRepository,
    private val networkDataSource: NetworkDataSource
) {

    /**
     * Ids here are Long, while the shared lookups below take String ids.
     */
    fun deleteRoute(id: Long) = networkDataSource.deleteCollection(id)

    /**
     * Segments and vehicle go to the elevation source unchanged, and its Result is returned as is.
     */
    fun getElevations(
        segments: List<Segment>,
        vehicle: String
    ): Result<Failure, List<Segment>> {
        return elevationRepository.getElevations(segments, vehicle)
    }

    fun getCollections(): Result<Failure, List<FirebaseCollection>> {
        return networkDataSource.getCollections()
    }

    fun getRoutes(): Result<Failure, List<Route>> {
        return networkDataSource.getRoutes()

    }

    fun getCollection(id: String): Result<Failure, FirebaseCollection> {
        return networkDataSource.getSharedCollection(id)
    }

    fun getRoute(id: String): Result<Failure, Route> {
        return networkDataSource.getSharedRoute(id)
    }

    fun updateRoute(route: Route): Route {
        return networkDataSource.deleteRoute(route)
    }

    fun addRoutesToCollection(
        collection: Collection2,
        routeIds: List<String>
    ) = networkDataSource.saveCollection(collection, routeIds)

    fun createRoute(route: Route): Route {
        return networkDataSource.saveRoute(route)
    }

    fun buildCollectionQuery(
        collection: Collection2,
        routeIds: List<String>
    ): String {
        return networkDataSource.saveSharedCollectionRoutes(
            collection = collection,
            routes = routeIds
        )
    }

    fun buildRouteKey(route: Route): String {
        return networkDataSource.saveSharedRoute(route)
    }

    /**
     * Same pass-through contract as getElevations, but through the snapper.
     */
    fun snapSegments(segments: List<Segment>, vehicle: String): Result<Failure, List<Segment>> {
        return snapRepository.snap(segments, vehicle)
    }

}
