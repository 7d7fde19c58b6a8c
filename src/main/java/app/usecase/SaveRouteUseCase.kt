package app.usecase

import activity.Choice
import activity.Route
import analytics.AnalyticsTracker
import app.analytics.ElevationErrorEvent
import app.analytics.ElevationSuccessEvent
import app.data.AppSettings
import app.data.DataRepository
import arrow.core.Either
import usecase.UseCase

/**
 * Gives the route's points their elevations from the elevation source, for the elevation chart.
 * A route that is already saved is stored again with them.
 */
class SaveRouteUseCase(
    private val localDataSource: AppSettings,
    private val repository: DataRepository,
    private val tracker: AnalyticsTracker
) : UseCase<Route, Either<Choice, Route>>() {

    override suspend fun run(params: Route): Either<Choice, Route> =
        when (val segments = repository.getElevations(params.segments, params.activityType.routingProfile)) {
            is Either.Right -> {
                tracker.logEvent(ElevationSuccessEvent)
                val route = params.copy(segments = segments.b)
                if (localDataSource.isRouteSaved(route)) localDataSource.saveRoute(route)
                Either.Right(route)
            }
            is Either.Left -> {
                tracker.logEvent(ElevationErrorEvent)
                segments
            }
        }
}
