package app.usecase

import activity.Choice
import activity.RouteCollection
import activity.Route
import app.data.AppSettings
import app.data.DataRepository
import arrow.core.Either
import arrow.core.extensions.either.applicative.applicative
import arrow.core.extensions.either.applicative.map
import arrow.core.identity
import arrow.core.k
import usecase.UseCase

/**
 *
 * UseCase class to fetch a collection and its routes from the network
 * and store them in the local database
 */
class FetchCollectionUseCase(
        private val repository: DataRepository,
        private val localDataSource: AppSettings
) : UseCase<String, Either<Choice, RouteCollection>>() {

    override suspend fun run(params: String): Either<Choice, RouteCollection> {

        return when (val result = repository.getSharedCollection(params)) {
            is Either.Right -> {
                val collection = result.b
                // The preview URL is never filled in here.
                val localCollection = RouteCollection(
                        collectionId = collection.i,
                        name = collection.n,
                        uri = null
                )

                //Store the collection in local database
                localDataSource.saveCollection(localCollection)

                //Get the routes for the collection
                val routes = mutableListOf<Either<Choice, Route>>()
                // Routes are fetched one at a time, in the order of the collection's route ids.
                collection.ri.forEach {
                    routes.add(repository.getSharedRoute(it))
                }
                // traverse yields the first Left if any fetch failed, and then no route is saved.
                // The collection itself is already stored either way.
                routes.k().traverse(Either.applicative<Choice>(), ::identity).map {
                    //go through each route and add the collection to the routes collection list and
                    //then save them in the local database
                    it.map { route ->
                        localDataSource.saveRoute(route)
                        // The route keeps the collections it is already in.
                        localDataSource.addRouteToCollection(route.id, localCollection.collectionId)
                    }
                }
                // Success is returned whether or not the routes were saved.
                Either.Right(localCollection)
            }
            is Either.Left -> result
        }

    }
}
