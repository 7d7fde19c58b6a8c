package com.jallalio.justdrawit.domain.usecases

import arrow.core.Either
import com.jallalio.billing.persistence.BillingRepository
import com.jallalio.justdrawit.domain.products.ProductType
import usecase.UseCase

/**
 * Whether the user already owns the tier, so the upgrade dialog can promote only what the next
 * tier adds. The answer comes on the main thread.
 */
class PromoInfoLoader(
    private val billingRepository: BillingRepository
) : UseCase<ProductType, Either<Unit, Boolean>>() {

    override suspend fun run(params: ProductType): Either<Unit, Boolean> =
        Either.Right(billingRepository.isPurchased(params))

    fun load(type: ProductType, callback: (Either<Unit, Boolean>) -> Unit) = invoke(type, callback)
}
