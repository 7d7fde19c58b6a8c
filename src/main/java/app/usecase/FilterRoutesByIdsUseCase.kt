/*
 * Returns the stored routes whose id appears in the given list, always as a Right; routes keep
 * stored order, unknown ids are ignored and repeated ids do not repeat routes.
 */
package app.usecase

import activity.Route
import app.data.AppSettings
import arrow.core.Either
import arrow.core.right
import usecase.UseCase

class FilterRoutesByIdsUseCase(
    private val localDataSource: AppSettings
) : UseCase<List<Long>, Either<Unit, ArrayList<Route>>>() {

    override suspend fun run(params: List<Long>): Either<Unit, ArrayList<Route>> {
        localDataSource.getRoutes()
            .filter { route -> params.contains(route.id) }
            .let { validRoutes ->
                return ArrayList(validRoutes).right()
            }
    }

}
