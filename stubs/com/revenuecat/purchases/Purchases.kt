// Stand-in for the RevenueCat Purchases SDK (not served here): a plain local store that lets the
// billing code run. It answers UNPAID: no entitlement is active unless a test records a purchase
// with StandInStore.recordPurchase. It serves the "vip_plus" offering (the app's default offering
// id) with lifetime, monthly and annual packages at plain prices; each product is attached to the
// entitlements a VIP+ buyer holds (VIP_PLUS, VIP and PRO), as a store attaches a product to every
// entitlement it grants. A purchase started through purchaseWith fails with a store error, since no
// store is reachable on this machine, unless a test approved it with
// StandInStore.approveNextPurchase; then it activates the entitlements of the product bought.
// Callbacks run at once, on the caller's thread.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context

class PurchasesConfiguration private constructor(val context: Context, val apiKey: String) {
    class Builder(private val context: Context, private val apiKey: String) {
        fun build() = PurchasesConfiguration(context, apiKey)
    }
}

class Purchases private constructor(val configuration: PurchasesConfiguration) {

    fun syncPurchases() {}

    companion object {
        var debugLogsEnabled = false
        private var instance: Purchases? = null

        fun configure(configuration: PurchasesConfiguration): Purchases =
            Purchases(configuration).also { instance = it }

        val isConfigured: Boolean
            get() = instance != null

        val sharedInstance: Purchases
            get() = instance ?: throw UninitializedPropertyAccessException("Purchases.configure was not called")
    }
}

/** The local store behind the stand-in: its offerings and the purchases a test has recorded. */
object StandInStore {
    private val activeEntitlements = mutableSetOf<String>()

    /** For tests only: records a purchase that makes the entitlement with this id active. */
    fun recordPurchase(entitlementId: String) {
        activeEntitlements.add(entitlementId)
    }

    private var purchaseApproved = false

    /** For tests only: the next purchase the app starts goes through and activates its product's entitlements. */
    fun approveNextPurchase() {
        purchaseApproved = true
    }

    /** Forgets every recorded purchase (back to unpaid). */
    fun clear() {
        activeEntitlements.clear()
        purchaseApproved = false
    }

    internal fun takeApprovedPurchase() = purchaseApproved.also { purchaseApproved = false }

    /** The entitlements each product grants: every VIP+ plan also holds VIP and Pro. */
    internal val entitlementsOf = listOf("lifetime", "monthly", "annual")
        .associate { "vip_plus_$it" to listOf("VIP_PLUS", "VIP", "PRO") }

    internal fun customerInfo() =
        CustomerInfo(EntitlementInfos(activeEntitlements.associateWith { EntitlementInfo(it) }))

    private fun pkg(id: String, micros: Long, trial: String?) = Package(
        id,
        StoreProduct(
            "vip_plus_$id",
            Price("€%.2f".format(java.util.Locale.ROOT, micros / 1_000_000.0), micros, "EUR"),
            if (id == "lifetime") null else SubscriptionOptions(trial?.let { SubscriptionOption(Period(it)) })
        )
    )

    internal val offerings = Offerings(
        mapOf(
            "vip_plus" to Offering(
                "vip_plus",
                lifetime = pkg("lifetime", 29_990_000, null),
                monthly = pkg("monthly", 2_990_000, null),
                annual = pkg("annual", 14_990_000, "P1W")
            )
        )
    )
}

class Price(val formatted: String, val amountMicros: Long, val currencyCode: String)

/** A billing period; its text is the ISO-8601 period, such as "P1W". */
class Period(val iso8601: String) {
    override fun toString() = iso8601
}

class SubscriptionOption(val billingPeriod: Period?)

class SubscriptionOptions(val freeTrial: SubscriptionOption?)

class StoreProduct(val id: String, val price: Price, val subscriptionOptions: SubscriptionOptions?) {
    val sku: String get() = id
}

class Package(val identifier: String, val product: StoreProduct)

class Offering(val identifier: String, val lifetime: Package?, val monthly: Package?, val annual: Package?)

class Offerings(val all: Map<String, Offering>)

class EntitlementInfo(val identifier: String)

class EntitlementInfos(val active: Map<String, EntitlementInfo>)

class CustomerInfo(val entitlements: EntitlementInfos)

class StoreTransaction(val productIds: List<String>)

enum class PurchasesErrorCode(val description: String) {
    StoreProblemError("There was a problem with the store.")
}

class PurchasesError(val code: PurchasesErrorCode)

class PurchaseParams private constructor(val activity: Activity, val packageToPurchase: Package) {
    class Builder(private val activity: Activity, private val packageToPurchase: Package) {
        fun build() = PurchaseParams(activity, packageToPurchase)
    }
}

fun Purchases.getCustomerInfoWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) =
    onSuccess(StandInStore.customerInfo())

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) =
    onSuccess(StandInStore.offerings)

fun Purchases.logInWith(
    appUserID: String,
    onError: (PurchasesError) -> Unit,
    onSuccess: (CustomerInfo, Boolean) -> Unit
) {
    onSuccess(StandInStore.customerInfo(), false)
}

fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (StoreTransaction?, CustomerInfo) -> Unit
) {
    if (!StandInStore.takeApprovedPurchase())
        return onError(PurchasesError(PurchasesErrorCode.StoreProblemError), false)
    val sku = purchaseParams.packageToPurchase.product.sku
    StandInStore.entitlementsOf[sku].orEmpty().forEach(StandInStore::recordPurchase)
    onSuccess(StoreTransaction(listOf(sku)), StandInStore.customerInfo())
}
