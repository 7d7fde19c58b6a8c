/*
 * Three fixed tiers, each handing its label string to Entitlement.
 */
package activity

import products.Entitlement

sealed class Tier(override val label: String) : Entitlement(label) {
    object ProTier : Tier("PRO")
    object VipTier : Tier("VIP")
    object VipPlusTier : Tier("VIP_PLUS")
}
