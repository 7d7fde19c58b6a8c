package app.usecase

import activity.Tier
import app.billing.BillingManager
import result.Result
import result.success
import usecase.UseCase

/**
 * Use case for checking if a user is entitled to a given tier.
 * @param billingClient The billing client.
 */
internal class IsEntitledUseCase(
    private val billingClient: BillingManager,
) : UseCase<Tier, Result<Unit, Boolean>>() {
    /**
     * Always wraps the answer in success, so a false value means not entitled, never a failure.
     */
    override suspend fun run(params: Tier): Result<Unit, Boolean> {
        return success(billingClient.isEntitled(params))
    }
}
