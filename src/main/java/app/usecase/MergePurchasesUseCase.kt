package app.usecase

import activity.Choice
import activity.Route
import app.data.AppSettings
import app.data.DataRepository
import arrow.core.Either
import arrow.core.extensions.either.applicative.applicative
import arrow.core.fix
import arrow.core.identity
import arrow.core.k
import usecase.UseCase

/**
 *
 * Class to sync the local purchased routes again from the remote and merge them with the
 * routes from the local database
 */
class MergePurchasesUseCase(
        private val localDataSource: AppSettings,
        private val repository: DataRepository
) : UseCase<List<String>, Either<Choice, Unit>>() {

    /**
     *
     * For each route of [first] that is also in [second], keeps the copy with the later created time.
     */
    private fun keepLaterCopies(first: List<Route>, second: List<Route>): List<Route> {
        val merged = mutableListOf<Route>()

        //go through each route in the first list and check for same route in second
        for (r in first) {
            // Linear search per route, so this is O(n·m). Routes of first with no match in second
            // are dropped. On a tie in created, second's copy is kept.
            val secondRoute = second.find { it.id == r.id }
            val sameRoute = if (secondRoute != null) {
                if (secondRoute.created < r.created) {
                    listOf(r)
                } else {
                    listOf(secondRoute)
                }
            } else {
                listOf()
            }

            merged.addAll(sameRoute)
        }

        return merged
    }

    /**
     * Returns the routes of first whose id is absent from second, keeping first's order.
     */
    private fun onlyInFirst(first: List<Route>, second: List<Route>): List<Route> {
        val notInSecond = mutableListOf<Route>()

        //go through each route in the first list and add to result list only if the route
        //is not in the second list
        for (r in first) {
            val secondRoute = second.find { it.id == r.id }
            val sameRoute = if (secondRoute == null) {
                listOf(r)
            } else {
                listOf()
            }

            notInSecond.addAll(sameRoute)
        }
        return notInSecond
    }

    /**
     *
     * Merges second list from the routes that have been created last.
     */
    private fun mergeLater(first: List<Route>, second: List<Route>): List<Route> {
        val merged = mutableListOf<Route>()

        //go through each route in the first list and check for same route in second
        for (r in first) {
            val secondRoute = second.find { it.id == r.id }
            val sameRoute = if (secondRoute != null) {
                // second's copy is kept only when strictly later. A tie or an earlier copy adds
                // nothing.
                if (r.created < secondRoute.created) {
                    listOf(secondRoute)
                } else {
                    listOf()
                }
            } else {
                listOf()
            }
            merged.addAll(sameRoute)
        }
        return merged
    }

    /**
     * Failed fetches are filtered out before traverse, so this always returns Right. Empty params
     * saves nothing.
     */
    override suspend fun run(params: List<String>): Either<Choice, Unit> {
        /**
         * Get all purchased routes from the repository
         */
        return params.map { repository.getSharedRoute(it) }
                .filter { it.isRight() }
                .k()
                .traverse(Either.applicative<Choice>(), ::identity)
                .fix()
                .map { routes ->
                    val currentRoutes = localDataSource.getRoutes()

                    // For ids held both locally and remotely, this keeps the later copy.
                    val laterCopies = keepLaterCopies(currentRoutes,
                            routes)
                    // Remote routes with no local copy. Their ids are absent from laterCopies because
                    // it only holds shared ids.
                    val missingRoutes = onlyInFirst(routes, laterCopies)
                    // Remote copies strictly newer than the local one. For example, local 100
                    // against remote 200 saves the remote copy, and local 300 against remote 150
                    // keeps the local one.
                    val latest = mergeLater(currentRoutes, laterCopies)

                    missingRoutes.forEach { route ->
                        localDataSource.saveRoute(route)
                    }

                    latest.forEach { route ->
                        localDataSource.saveRoute(route)
                    }
                }
    }
}
