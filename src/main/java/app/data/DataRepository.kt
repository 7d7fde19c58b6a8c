/*
 * Fronts three data sources behind one class: route snapping goes to the route snapper, elevation
 * lookup goes to the elevation repository, and every collection and route read or write goes to
 * the network data source. No method adds logic or keeps state. Each one passes its arguments
 * straight through and returns the source's result unchanged, so any Choice on the left of an
 * Either comes from that source.
 */
package app.data

import activity.RouteCollection
import activity.Choice
import activity.Route
import activity.Segment
import com.jallalio.justdrawit.data.persistence.firebase.FirebaseCollection
import arrow.core.Either
import elevation.ElevationRepository
import snapping.RouteSnapper

class DataRepository(
    private val snapRepository: RouteSnapper,
    private val elevationRepository: ElevationRepository,
    private val networkDataSource: NetworkDataSource
) {

    fun deleteCollection(id: Long) = networkDataSource.deleteCollection(id)

    /**
     * The segments and vehicle are handed over as given.
     */
    fun getElevations(
        segments: List<Segment>,
        vehicle: String
    ): Either<Choice, List<Segment>> {
        return elevationRepository.getElevations(segments, vehicle)
    }

    fun getCollections(): Either<Choice, List<FirebaseCollection>> {
        return networkDataSource.getCollections()
    }

    fun getRoutes(): Either<Choice, List<Route>> {
        return networkDataSource.getRoutes()

    }

    fun getSharedCollection(id: String): Either<Choice, FirebaseCollection> {
        return networkDataSource.getSharedCollection(id)
    }

    fun getSharedRoute(id: String): Either<Choice, Route> {
        return networkDataSource.getSharedRoute(id)
    }

    fun updateRoute(route: Route): Route {
        return networkDataSource.deleteRoute(route)
    }

    fun addRoutesToCollection(
        collection: RouteCollection,
        routeIds: List<String>
    ) = networkDataSource.saveCollection(collection, routeIds)

    fun createRoute(route: Route): Route {
        return networkDataSource.saveRoute(route)
    }

    fun saveSharedCollection(
        collection: RouteCollection,
        routeIds: List<String>
    ): String {
        return networkDataSource.saveSharedCollectionRoutes(
            collection = collection,
            routeIds = routeIds
        )
    }

    /**
     * The key is whatever String saveSharedRoute returns, so getting a key also runs that save on
     * the network data source.
     */
    fun buildRouteKey(route: Route): String {
        return networkDataSource.saveSharedRoute(route)
    }

    /**
     * The left or right value comes from the snapper unchanged.
     */
    fun snapSegments(segments: List<Segment>, vehicle: String): Either<Choice, List<Segment>> {
        return snapRepository.snap(segments, vehicle)
    }

}
