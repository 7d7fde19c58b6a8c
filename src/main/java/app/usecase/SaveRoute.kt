/*
 * Stamps a route with a fresh id and creation time and saves it to local settings, returning the
 * save result as a success.
 */
package app.usecase

import activity.Choice
import activity.Route
import app.data.AppSettings
import result.Result
import result.success
import usecase.UseCase

class SaveRoute(
    private val localDataSource: AppSettings,
) : UseCase<Route, Result<Choice, Boolean>>() {
    override suspend fun execute(input: Route): Result<Choice, Boolean> {
        // The id and the creation time come from two separate clock reads, so they can differ.
        val route = input.copy(
            id = System.currentTimeMillis(),
            name = input.name,
            created = System.currentTimeMillis(),
        )
        return localDataSource.saveRoute(route).success()
    }
}
