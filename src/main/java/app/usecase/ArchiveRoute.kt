/*
 * Archives a route by writing it to the repository only when the billing entitlement check for
 * Tier.VipPlusTier succeeds with true, then removing it from local settings.
 */
package app.usecase

import activity.Route
import activity.Tier
import app.billing.BillingManager
import app.data.AppSettings
import app.data.DataRepository
import result.Result
import result.success
import usecase.UseCase

class ArchiveRoute(
    private val repository: DataRepository,
    private val localDataSource: AppSettings,
    private val billingClient: BillingManager,
) : UseCase<Route, Result<Unit, Unit>>() {
    override suspend fun execute(input: Route): Result<Unit, Unit> {
        IsEntitledUseCase(billingClient).run(Tier.VipPlusTier).let { result ->
            when (result) {
                is Result.Success -> if (result.value) repository.updateRoute(input)
                is Result.Failure -> Unit
            }
        }
        // This runs whatever the entitlement result is, so a failed or false check still deletes
        // the route locally.
        localDataSource.deleteRoute(input)
        return Unit.success()
    }
}
