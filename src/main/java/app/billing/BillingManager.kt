/*
 * Wraps the RevenueCat Purchases SDK so the app can load store offerings, check entitlements and
 * buy packages. configure() sets up the shared Purchases instance that the other calls reach, so
 * it runs first. The suspend functions turn SDK callbacks into coroutine results, and the other
 * methods hand results to plain callbacks. Store packages are turned into the app's PackageInfo
 * and ProductDetails types by three private mappers that follow the same steps. Purchase outcomes
 * go out to the registered PurchaseListener set, which screens add to and remove from.
 */
package app.billing

import android.app.Activity
import android.content.Context
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package as PurchasesPackage
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.logInWith
import com.revenuecat.purchases.purchaseWith
import com.jallalio.justdrawit.domain.products.ProductType as TierType
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import products.Entitlement
import products.OfferingsBundle
import products.PackageInfo
import products.ProductDetails
import products.ProductType

class BillingManager(private val context: Context) {

    /**
     * Being a set, adding the same listener twice still notifies it once. A screen removes its
     * listener when it goes.
     */
    private val listeners = mutableSetOf<PurchaseListener>()

    fun configure() {
        Purchases.debugLogsEnabled = true
        Purchases.configure(
            PurchasesConfiguration.Builder(
                context,
                "WWRnrIIwRPdrIzkbfPEanivjUotjAsUd"
            ).build()
        )
        // Once configured, the SDK is asked to sync the store's existing purchases for this user.
        Purchases.sharedInstance.syncPurchases()
    }

    /**
     * The lambda runs once the login call returns, whether it succeeded or failed, so a caller can
     * go on either way without learning the outcome.
     */
    fun logIn(userId: String, lambda: () -> Unit) {
        Purchases.sharedInstance.logInWith(userId,
            onSuccess = { _, _ -> lambda() },
            onError = { _ -> lambda() }
        )
    }

    /**
     * Resolves to null only when loading offerings fails. When neither the requested offering nor
     * the fallback exists, it still resolves to a bundle whose three items are all null. Any
     * single item is also null when the offering lacks that package.
     */
    suspend fun fetchOfferings(offeringId: String): OfferingsBundle? = suspendCoroutine { cont ->
        Purchases.sharedInstance.getOfferingsWith(
            onSuccess = { offerings ->
                // Falls back to the "vip_plus" offering when the requested one is missing
                val targetOffering =
                    offerings.all[offeringId]
                        ?: offerings.all["vip_plus"]

                cont.resume(
                    OfferingsBundle(
                        lifetimeItem = targetOffering?.let {
                            getLifetimeItem(it)
                        },
                        monthlyItem = targetOffering?.let {
                            getMonthlyItem(it)
                        },
                        yearlyItem = targetOffering?.let {
                            getAnnualItem(it)
                        }
                    )
                )
            },
            onError = { cont.resume(null) }
        )
    }

    /**
     * A failed customer-info lookup reaches here as null and counts as not entitled.
     */
    suspend fun isEntitled(entitlement: Entitlement): Boolean = suspendCoroutine { continuation ->
        checkEntitlement(entitlement) { isEntitled ->
            continuation.resume(isEntitled ?: false)
        }
    }

    /**
     * Null when the offering has no lifetime package. The price is converted from micros to whole
     * units, so 4_990_000 micros becomes 4.99. When the product has no free-trial option,
     * toString() on the null chain gives the text "null" for freeTrialPeriodOption.
     */
    private fun getLifetimeItem(offering: Offering): PackageInfo? =
        offering.lifetime?.let { lifetimePackage ->
            PackageInfo(
                product = ProductDetails(
                    sku = lifetimePackage.product.id ,
                    type = ProductType.Lifetime
                ),
                priceFormatted = lifetimePackage.product.price.formatted,
                priceValue = lifetimePackage.product.price.amountMicros / 1_000_000.0,
                currencyCode = lifetimePackage.product.price.currencyCode,
                freeTrialPeriodOption = lifetimePackage.product.subscriptionOptions?.freeTrial?.billingPeriod.toString()
            )
        }

    private fun getMonthlyItem(offering: Offering): PackageInfo? =
        offering.monthly?.let { monthlyPackage ->
            PackageInfo(
                product = ProductDetails(
                    sku = monthlyPackage.product.id,
                    type = ProductType.Monthly
                ),
                priceFormatted = monthlyPackage.product.price.formatted,
                priceValue = monthlyPackage.product.price.amountMicros / 1_000_000.0,
                currencyCode = monthlyPackage.product.price.currencyCode,
                freeTrialPeriodOption = monthlyPackage.product.subscriptionOptions?.freeTrial?.billingPeriod.toString()
            )
        }

    /**
     * Unlike the lifetime and monthly mappers, this one takes the sku from product.sku rather than
     * product.id.
     */
    private fun getAnnualItem(offering: Offering): PackageInfo? =
        offering.annual?.let { annualPackage ->
            PackageInfo(
                product = ProductDetails(
                    sku = annualPackage.product.sku,
                    type = ProductType.Annual
                ),
                priceFormatted = annualPackage.product.price.formatted,
                priceValue = annualPackage.product.price.amountMicros / 1_000_000.0,
                currencyCode = annualPackage.product.price.currencyCode,
                freeTrialPeriodOption = annualPackage.product.subscriptionOptions?.freeTrial?.billingPeriod.toString()
            )
        }

    /**
     * The entitlement counts as active when entitlement.label has an entry in the active
     * entitlements map. On error the callback gets null rather than false, so callers can tell a
     * failed lookup from an inactive entitlement.
     */
    private fun checkEntitlement(entitlement: Entitlement, callback: (Boolean?) -> Unit) {
        val identifier = entitlement.label
        Purchases.sharedInstance.getCustomerInfoWith(onError = { callback(null) }, onSuccess = { info ->
            val isActive = info.entitlements.active[identifier] != null
            callback(isActive)
        })
    }

    /**
     * Reloads offerings on every call rather than reusing fetchOfferings. A failed load, no
     * matching offering or no package of the wanted type all end silently, and no listener is
     * told.
     */
    fun startPurchase(activity: Activity, product: ProductDetails) {
        Purchases.sharedInstance.getOfferingsWith(
            onError = { },
            onSuccess = { offerings ->
                // Finds the offering that contains the requested product in any of its packages
                val offering = offerings.all.values.firstOrNull {
                    // Takes the first offering, in the map's iteration order, that holds the sku
                    // in any of its three packages.
                    it.lifetime?.product?.sku == product.sku ||
                            it.monthly?.product?.sku == product.sku ||
                            it.annual?.product?.sku == product.sku
                }
                offering?.let { offering ->
                    val packageToUse = when (product.type) {
                        // The package is chosen by product.type, not by the package that matched.
                        // A sku found under monthly but typed Annual therefore buys that
                        // offering's annual package.
                        ProductType.Annual -> offering.annual
                        ProductType.Lifetime -> offering.lifetime
                        ProductType.Monthly -> offering.monthly
                    }

                    packageToUse?.let {
                        purchasePackage(activity, it)
                    }
                }
            }
        )
    }

    private fun purchasePackage(activity: Activity, p: PurchasesPackage) {
        Purchases.sharedInstance.purchaseWith(
            PurchaseParams.Builder(activity, p).build(),
            onError = { error, userCancelled ->
                if (!userCancelled) {
                    // A purchase the user cancelled is not reported as an error.
                    listeners.forEach {
                        it.onPurchaseError(error.code.description)
                    }
                }
            },
            onSuccess = { transaction, customerInfo ->
                transaction?.productIds?.firstOrNull()?.let {
                    // Only the first product id of the transaction is announced. A null
                    // transaction or an empty id list notifies nobody.
                    listeners.forEach { listener ->
                        listener.onProductPurchased(it)
                    }
                }
            }
        )
    }

    fun addListener(listener: PurchaseListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PurchaseListener) {
        listeners.remove(listener)
    }

    /**
     * RevenueCat keeps the store connection itself: the client counts as connected once
     * configure() has run.
     */
    fun connect(listener: Listener) {
        if (Purchases.isConfigured) listener.onConnected() else listener.onDisconnected()
    }

    /**
     * The one-payment package of the tier's offering ("pro", "vip" or "vip_plus"); null when the
     * offerings fail to load or the store holds no such package.
     */
    fun queryProductDetails(type: TierType, callback: (PackageInfo?) -> Unit) {
        val offeringId = when (type) {
            TierType.Pro -> "pro"
            TierType.Vip -> "vip"
            TierType.VipPlus -> "vip_plus"
        }
        // Looks up only the exact offering id, with no fallback to "vip_plus" as in
        // fetchOfferings, and always maps the lifetime package.
        Purchases.sharedInstance.getOfferingsWith(
            onError = { callback(null) },
            onSuccess = { offerings -> callback(offerings.all[offeringId]?.let { getLifetimeItem(it) }) }
        )
    }

    /** What a connected client hears; each callback does nothing unless overridden. */
    interface Listener {
        fun onConnected() {}
        fun onDisconnected() {}
        fun onProductPurchased(productId: String) {}
        fun onError(error: String) {}
    }

    /**
     * Receives the outcomes of purchasePackage: the purchased product id, or the description of a
     * failed purchase's error code.
     */
    interface PurchaseListener {
        fun onProductPurchased(skuId: String)
        fun onPurchaseError(errorId: String)
    }

    companion object
}
