/*
 * Reads the stored route summaries, narrows them through the caller's filters and orders them with
 * the caller's sort; the result is always a Right, so no failure is ever reported.
 */
package app.usecase

import activity.SavedRoute
import app.data.AppSettings
import arrow.core.Either
import arrow.core.right
import filter.EmptyFilter
import filter.RouteFilter
import sort.DescendingSort
import sort.SortOrder
import usecase.UseCase

class FilterAndSortRoutesUseCase(
    private val localDataSource: AppSettings
) : UseCase<FilterAndSortRoutesUseCase.Input, Either<Unit, List<SavedRoute>>>() {

    override suspend fun run(params: Input): Either<Unit, List<SavedRoute>> {
        val routeSummaries = localDataSource.getRouteSummaries()

        // Filters run in list order, each receiving the previous one's output; EmptyFilter entries
        // are skipped, and an empty filter list keeps every summary.
        val filteredRoutes = params.filters
            .filter { it !is EmptyFilter }
            .fold(routeSummaries) { acc, filter -> filter.filter(acc) }
        val sortedRoutes = params.sort.sort(filteredRoutes)

        return sortedRoutes.right()
    }

    data class Input(
        val filters: List<RouteFilter> = emptyList(),
        val sort: SortOrder = DescendingSort
    )
}
