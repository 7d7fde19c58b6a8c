package paywall

import activity.PaywallModel
import activity.ProductInfo
import products.ProductDetails

/**
 * The paywall screen as its presenter drives it.
 */
interface EnhancedUpgradeView {
    fun showLoading()
    fun hideLoading()

    /** Shows the plans of the model; selectedProduct is the plan the upgrade action buys. */
    fun bindModel(model: PaywallModel, selectedProduct: ProductInfo)

    /** Hands the chosen product back to the caller, which buys it. */
    fun returnSelectedProduct(product: ProductDetails)
}
