package app.usecase

import activity.Choice
import app.data.AppSettings
import app.data.DataRepository
import result.Result
import result.success
import usecase.UseCase

/** Shares every saved route and gives their shared ids (what a routes link carries), in storage order. */
class GetRouteNamesUseCase(
    private val localDataSource: AppSettings,
    private val repository: DataRepository
) : UseCase<Unit, Result<Choice, List<String>>>() {

    override suspend fun execute(params: Unit): Result<Choice, List<String>> =
        localDataSource.getRoutes().map { repository.buildRouteKey(it) }.success()
}
