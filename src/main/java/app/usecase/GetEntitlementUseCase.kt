package app.usecase

import activity.Choice
import activity.Tier
import app.billing.BillingManager
import arrow.core.Either
import usecase.UseCase

/**
 * The highest tier the user is entitled to (VIP+, then VIP, then Pro); Left when none, which the
 * home screen shows as Free.
 */
class GetEntitlementUseCase(
    private val billingClient: BillingManager
) : UseCase<Unit, Either<Choice, Tier>>() {

    override suspend fun run(params: Unit): Either<Choice, Tier> =
        listOf(Tier.VipPlusTier, Tier.VipTier, Tier.ProTier)
            .firstOrNull { billingClient.isEntitled(it) }
            ?.let { Either.Right(it) } ?: Either.Left(Choice.ChoiceNone)
}
