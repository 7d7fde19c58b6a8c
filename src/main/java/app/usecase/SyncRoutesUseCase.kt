/*
 * Two-way route sync for VipPlusTier users, run only when the last stamped sync is over an hour
 * old. Remote routes are fetched and compared with local ones by id and creation time; one-sided
 * routes are copied to the other side and, for shared ids, the later copy overwrites the earlier.
 * A failed fetch returns its Choice; otherwise the sync time is stamped when either side had
 * routes.
 */
package app.usecase

import activity.Choice
import activity.Route
import activity.Tier
import app.billing.BillingManager
import app.data.AppSettings
import app.data.DataRepository
import arrow.core.Either
import arrow.core.right
import usecase.UseCase

class SyncRoutesUseCase(
    private val localDataSource: AppSettings,
    private val billingClient: BillingManager,
    private val repository: DataRepository
) : UseCase<Unit, Either<Choice, Unit>>() {

    /**
     * For each local route that also exists remotely, keeps whichever copy was created later, the
     * remote one on ties; local-only routes are dropped, so the result holds one copy per shared
     * id.
     */
    private fun List<Route>.selectNewer(remoteRoutes: List<Route>): List<Route> =
        flatMap { route ->
            remoteRoutes.find { route.id == it.id }?.let {
                if (it.created < route.created) listOf(route) else listOf(it)
            } ?: emptyList()
        }

    private fun List<Route>.subtractById(remoteRoutes: List<Route>): List<Route> =
        flatMap { route ->
            if (remoteRoutes.find { route.id == it.id } == null) listOf(route) else emptyList()
        }

    /**
     * Stale when more than 3,600,000 ms, one hour, have passed since the last stamped sync.
     */
    private fun isStale() =
        System.currentTimeMillis() - localDataSource.lastSyncRouteDate > 3_600_000

    /**
     * Yields the paired copy only when it is strictly later than this list's route, so ties update
     * neither side.
     */
    private fun List<Route>.selectNewerRemote(remoteRoutes: List<Route>): List<Route> =
        flatMap { route ->
            remoteRoutes.find { route.id == it.id }?.let {
                if (route.created < it.created) listOf(it) else emptyList()
            } ?: emptyList()
        }

    override suspend fun run(params: Unit): Either<Choice, Unit> {
        val isVipPlus = billingClient.isEntitled(Tier.VipPlusTier)
        if (!isVipPlus || !isStale()) {
            return Unit.right()
        }
        val setAsVip = billingClient.isEntitled(Tier.VipTier) || isVipPlus
        val remoteRoutes = when (
            val result = repository.getRoutes()
        ) {
            is Either.Right -> {
                result.b
            }

            is Either.Left -> return Either.Left(result.a)
        }

        val localRoutes = localDataSource.getRoutes()

        // Routes missing on one side
        val localNewer = localRoutes.selectNewer(remoteRoutes)
        remoteRoutes.subtractById(localNewer).forEach { localDataSource.saveRoute(it) }

        localRoutes.subtractById(localNewer)
            .forEach { repository.createRoute(it.copy(isVIP = setAsVip)) }

        // Routes present on both sides
        localRoutes.selectNewerRemote(localNewer).forEach { localDataSource.saveRoute(it) }

        remoteRoutes.selectNewerRemote(localNewer)
            .forEach { repository.createRoute(it.copy(isVIP = setAsVip)) }

        if (remoteRoutes.isNotEmpty() || localRoutes.isNotEmpty())
            localDataSource.updateLastSyncRouteDate()

        return Either.Right(Unit)
    }

    companion object
}
