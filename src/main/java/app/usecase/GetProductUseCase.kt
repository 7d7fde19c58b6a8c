/*
 * Fetches one shared route by its id from the repository and passes the repository's result,
 * success or failure, through unchanged.
 */
package app.usecase

import activity.Choice
import activity.Route
import app.data.DataRepository
import arrow.core.Either
import usecase.UseCase

class GetProductUseCase(
        private val repository: DataRepository
) : UseCase<String, Either<Choice, Route>>() {

    override suspend fun run(params: String): Either<Choice, Route> {
        return repository.getSharedRoute(params)
    }
}
