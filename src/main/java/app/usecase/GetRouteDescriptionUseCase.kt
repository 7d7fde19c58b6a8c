package app.usecase

import activity.Choice
import app.data.AppSettings
import app.data.DataRepository
import result.Result
import result.failure
import result.success
import usecase.UseCase

/**
 * Shares a collection: each of its routes is stored as a shared route, then the collection with
 * those shared ids; gives the shared collection's id (what a collection link carries). Failure
 * when no collection has the id.
 */
class GetRouteDescriptionUseCase(
    private val localDataSource: AppSettings,
    private val repository: DataRepository
) : UseCase<Long, Result<Choice, String>>() {

    override suspend fun execute(params: Long): Result<Choice, String> {
        val collection = localDataSource.getCollections().find { it.collectionId == params }
            ?: return Choice.ChoiceNone.failure()
        val sharedRouteIds = localDataSource.getRouteIdsByCollection(params)
            .map { repository.buildRouteKey(localDataSource.getRoute(it)) }
        return repository.saveSharedCollection(collection, sharedRouteIds).success()
    }
}
