package usecase

import activity.Choice
import activity.Route
import app.data.AppSettings
import result.Result
import result.success

/**
 * Stores the route under its own id, so an edit of a saved route replaces the stored one.
 */
class SaveRouteUseCase(
    private val localDataSource: AppSettings
) : UseCase<Route, Result<Choice, Boolean>>() {

    override suspend fun execute(params: Route): Result<Choice, Boolean> =
        localDataSource.saveRoute(params).success()
}
