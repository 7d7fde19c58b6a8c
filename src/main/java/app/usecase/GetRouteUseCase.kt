package app.usecase

import activity.Choice
import activity.Route
import app.data.AppSettings
import result.Result
import result.failure
import result.success
import usecase.UseCase

/** A saved route with its segments, markers and elevation, by id; Failure when none is saved under it. */
class GetRouteUseCase(
    private val localDataSource: AppSettings
) : UseCase<Long, Result<Choice, Route>>() {

    override suspend fun execute(params: Long): Result<Choice, Route> =
        runCatching { localDataSource.getRoute(params) }
            .fold({ it.success() }, { Choice.ChoiceNone.failure() })
}
