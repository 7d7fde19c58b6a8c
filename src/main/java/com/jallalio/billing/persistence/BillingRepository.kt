package com.jallalio.billing.persistence

import activity.Tier
import app.billing.BillingManager
import com.jallalio.justdrawit.domain.products.ProductType

/**
 * The user's purchases as the billing client reports them; no copy is kept on the device.
 */
class BillingRepository(private val billingClient: BillingManager) {

    /** Whether the user is entitled to the tier; a status that cannot be fetched counts as not. */
    suspend fun isPurchased(type: ProductType): Boolean = billingClient.isEntitled(
        when (type) {
            ProductType.Pro -> Tier.ProTier
            ProductType.Vip -> Tier.VipTier
            ProductType.VipPlus -> Tier.VipPlusTier
        }
    )
}
