/*
 * Reports the locally stored auto-snap flag as a result that always succeeds, so the Left branch
 * never occurs.
 */
package app.usecase

import activity.Choice
import app.data.AppSettings
import arrow.core.Either
import usecase.UseCase

class CheckPremiumUseCase(
        private val localDataSource: AppSettings
) : UseCase<Unit, Either<Choice, Boolean>>() {

    override suspend fun run(params: Unit): Either<Choice, Boolean> {
        return Either.Right(localDataSource.isAutoSnap)
    }
}
