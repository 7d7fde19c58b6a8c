/*
 * Hands back every collection held in local settings, always as a Right, so callers never see the
 * Unit failure side.
 */
package app.usecase

import activity.RouteCollection
import app.data.AppSettings
import arrow.core.Either
import arrow.core.right
import usecase.UseCase

/**
 * Purely local implementation.
 */
class GetCollectionsUseCase(
    private val localDataSource: AppSettings
) : UseCase<Unit, Either<Unit, List<RouteCollection>>>() {

    override suspend fun run(params: Unit): Either<Unit, List<RouteCollection>> {
        return localDataSource.getCollections().right()
    }

}
