package app.usecase

import activity.Choice
import app.data.AppSettings
import result.Result
import result.success
import usecase.UseCase

/**
 * Puts a route in exactly the given collections: its links to every other collection are removed
 * (an empty list leaves it in none).
 */
class RemoveFromCollectionUseCase(
    private val localDataSource: AppSettings
) : UseCase<RemoveFromCollectionUseCase.RemoveFromCollectionArgs, Result<Choice, Boolean>>() {

    override suspend fun execute(params: RemoveFromCollectionArgs): Result<Choice, Boolean> =
        localDataSource.replaceRouteCollections(params.routeId, params.collectionIds).success()

    data class RemoveFromCollectionArgs(val routeId: Long, val collectionIds: List<Long>)
}
