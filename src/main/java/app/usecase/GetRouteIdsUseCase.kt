/*
 * Given a route id, returns the ids of the collections stored locally as holding that route,
 * always wrapped as a Right.
 */
package app.usecase

import app.data.AppSettings
import arrow.core.Either
import arrow.core.right
import usecase.UseCase

/**
 * Purely local implementation.
 */
class GetRouteIdsUseCase(
    private val localDataSource: AppSettings
) : UseCase<Long, Either<Unit, List<Long>>>() {

    override suspend fun run(params: Long): Either<Unit, List<Long>> {
        return localDataSource.getCollectionIdsByRoute(params).right()
    }

}
