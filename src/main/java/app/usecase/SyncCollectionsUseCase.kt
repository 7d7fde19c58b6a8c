/*
 * For VipPlusTier users, pulls remote collections and merges them into local settings, pushing
 * merged lists back when they differ. A local collection matches a remote one when its
 * collectionId equals the remote's i or its name equals the remote's n; matched pairs get the
 * union of the remote's ri and the local route ids on both sides, and unmatched remote ones are
 * created locally. A failed fetch returns its Choice with nothing changed; without the tier the
 * call succeeds and does nothing.
 */
package app.usecase

import activity.Choice
import activity.RouteCollection
import activity.Tier
import app.billing.BillingManager
import app.data.AppSettings
import app.data.DataRepository
import arrow.core.Either
import arrow.core.right
import usecase.UseCase

class SyncCollectionsUseCase(
    private val localDataSource: AppSettings,
    private val billingClient: BillingManager,
    private val repository: DataRepository
) : UseCase<Unit, Either<Choice, Unit>>() {

    override suspend fun run(params: Unit): Either<Choice, Unit> {
        if (!billingClient.isEntitled(Tier.VipPlusTier)) {
            return Unit.right()
        }
        val localCollections = localDataSource.getCollections()
        val remoteCollections = when (val result = repository.getCollections()) {
            is Either.Right -> {
                result.b
            }

            is Either.Left -> return Either.Left(result.a)
        }

        remoteCollections.forEach { remote ->
            localCollections.find { it.collectionId == remote.i || it.name == remote.n }?.let { local ->
                localDataSource.getRouteIdsByCollection(local.collectionId).map { it.toString() }
                    .let { localRoutes ->
                        if (localRoutes.size != remote.ri.size ||
                            localRoutes != remote.ri
                        ) {
                            (remote.ri + localDataSource.getRouteIdsByCollection(local.collectionId)
                                .map { it.toString() }).toSet().let {
                                repository.addRoutesToCollection(local, it.toList())
                                it.forEach { routeId ->
                                    localDataSource.addRouteToCollection(
                                        routeId.toLong(),
                                        local.collectionId
                                    )
                                }
                            }
                        }
                    }
            } ?: run {
                localDataSource.saveCollection(
                    RouteCollection(
                        remote.i,
                        remote.n,
                        null
                    )
                )
                remote.ri.forEach {
                    // toLong throws NumberFormatException on any entry that is not a decimal
                    // number, which ends the sync partway.
                    localDataSource.addRouteToCollection(it.toLong(), remote.i)
                }
            }
        }
        return Either.Right(Unit)
    }

}
