package paywall

import activity.PaywallModel
import activity.ProductInfo
import app.billing.BillingManager
import app.resources2.ResourceProvider
import app.usecase.GetUpgradeProductsUseCase
import config.RemoteConfig

/**
 * Loads the plans of the offering named by remote config (GetUpgradeProductsUseCase) and keeps the
 * selected one; the purchase itself is left to the caller of the screen.
 */
class EnhancedUpgradePresenter(
    private val view: EnhancedUpgradeView,
    billingManager: BillingManager,
    resourceProvider: ResourceProvider,
    remoteConfig: RemoteConfig
) {
    private val getUpgradeProducts =
        GetUpgradeProductsUseCase(billingManager, resourceProvider, remoteConfig)

    private var selectedProduct: ProductInfo? = null

    /**
     * Binds the model with its featured plan selected. Without offerings, or with an offering
     * that has no package, nothing is bound and there is nothing to buy.
     */
    fun load() {
        view.showLoading()
        getUpgradeProducts.invoke(Unit) { result ->
            view.hideLoading()
            result.fold({ }, { model ->
                model.featuredProduct()?.let { product ->
                    selectedProduct = product
                    view.bindModel(model, product)
                }
            })
        }
    }

    fun selectProduct(product: ProductInfo) {
        selectedProduct = product
    }

    /** Returns the selected product to the caller; does nothing before a plan is loaded. */
    fun confirmSelection() {
        selectedProduct?.let { view.returnSelectedProduct(it.product) }
    }
}

/**
 * The plan selected first and the one the single-plan layout offers: the annual subscription,
 * else the monthly one, else the lifetime purchase.
 */
fun PaywallModel.featuredProduct(): ProductInfo? = annual ?: monthly ?: lifetime
