// Stand-in for the RevenueCat Purchases SDK (not served here): a plain local store that lets the
// billing code run. It answers UNPAID: no entitlement is active unless a test records a purchase
// with StandInStore.recordPurchase. It serves one offering per tier, "pro", "vip" and "vip_plus"
// (the app's default offering id), each with lifetime, monthly and annual packages at plain prices;
// each product is attached to the entitlements its tier holds (Pro: PRO; VIP: VIP and PRO; VIP+:
// VIP_PLUS, VIP and PRO), as a store attaches a product to every entitlement it grants. A purchase
// started through purchaseWith fails with a store error, since no store is reachable on this
// machine, unless a test approved it with StandInStore.approveNextPurchase; then it activates the
// entitlements of the product bought.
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

    /** The entitlements each tier's products grant: VIP+ also holds VIP and Pro, VIP also holds Pro. */
    private val tiers = mapOf(
        "pro" to listOf("PRO"),
        "vip" to listOf("VIP", "PRO"),
        "vip_plus" to listOf("VIP_PLUS", "VIP", "PRO")
    )

    /** The entitlements each product grants, by product id ("vip_annual" grants VIP's). */
    internal val entitlementsOf = tiers.flatMap { (tier, entitlements) ->
        listOf("lifetime", "monthly", "annual").map { "${tier}_$it" to entitlements }
    }.toMap()

    internal fun customerInfo() =
        CustomerInfo(EntitlementInfos(activeEntitlements.associateWith { EntitlementInfo(it) }))

    private fun pkg(tier: String, id: String, micros: Long, trial: String?) = Package(
        id,
        StoreProduct(
            "${tier}_$id",
            Price("€%.2f".format(java.util.Locale.ROOT, micros / 1_000_000.0), micros, "EUR"),
            if (id == "lifetime") null else SubscriptionOptions(trial?.let { SubscriptionOption(Period(it)) })
        )
    )

    /** One offering per tier, under the tier's id, with its lifetime, monthly and annual prices. */
    private fun offering(tier: String, lifetime: Long, monthly: Long, annual: Long) = tier to Offering(
        tier,
        lifetime = pkg(tier, "lifetime", lifetime, null),
        monthly = pkg(tier, "monthly", monthly, null),
        annual = pkg(tier, "annual", annual, "P1W")
    )

    internal val offerings = Offerings(
        mapOf(
            offering("pro", 9_990_000, 990_000, 4_990_000),
            offering("vip", 19_990_000, 1_990_000, 9_990_000),
            offering("vip_plus", 29_990_000, 2_990_000, 14_990_000)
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
