package app.usecase

import activity.Choice
import activity.Route
import activity.Tier
import app.billing.BillingManager
import app.data.DataRepository
import result.Result
import result.success
import usecase.UseCase

/**
 * Stores the route as a shared route and gives its shared id (what a route link carries). As in
 * the cloud sync, a VIP or VIP+ user's route goes up marked VIP.
 */
class SaveRouteForSharingUseCase(
    private val billingClient: BillingManager,
    private val repository: DataRepository
) : UseCase<Route, Result<Choice, String>>() {

    override suspend fun execute(params: Route): Result<Choice, String> {
        val isVip = billingClient.isEntitled(Tier.VipTier) || billingClient.isEntitled(Tier.VipPlusTier)
        return repository.buildRouteKey(params.copy(isVIP = isVip)).success()
    }
}
