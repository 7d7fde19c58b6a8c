/*
 * Shows a paywall driven by EnhancedUpgradePresenter, with this activity serving as the
 * presenter's EnhancedUpgradeView. onCreate inflates the binding, applies the top margin and wires
 * the close and upgrade buttons before calling presenter.load. The presenter then calls back into
 * showLoading, hideLoading, bindModel and returnSelectedProduct. bindModel gives the model and a
 * remote-config flag to PaywallBinder, whose product taps select and confirm through the
 * presenter. When a product is returned, it travels to the caller under JDI_PRODUCT_ID_EXTRA with
 * RESULT_OK.
 */
package com.jallalio.justdrawit.ui.upgrade

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import activity.ProductInfo
import activity.PaywallModel
import analytics.AnalyticsTracker
import app.analytics.ClickUpgradeNowEvent
import app.billing.BillingManager
import app.databinding.EnhancedUpgradeBinding
import org.koin.android.ext.android.inject
import app.resources2.ResourceProvider
import app.ui.util.ResourceUtils
import app.ui.util.finishWithTransition
import app.ui.util.hide
import app.ui.util.show
import features.FeatureFlag
import paywall.EnhancedUpgradePresenter
import paywall.EnhancedUpgradeView
import paywall.PaywallBinder
import config.RemoteConfig
import products.ProductDetails

class EnhancedUpgradeActivity : AppCompatActivity(),
    EnhancedUpgradeView {

    ////////////////////////////////////////////////////////////////////////////////
    // Binding
    ////////////////////////////////////////////////////////////////////////////////

    private lateinit var binding: EnhancedUpgradeBinding

    ////////////////////////////////////////////////////////////////////////////////
    // Dependencies
    ////////////////////////////////////////////////////////////////////////////////

    private val billingManager: BillingManager by inject()
    private val resourceProvider: ResourceProvider by inject()
    private val analytics: AnalyticsTracker by inject()
    private val remoteConfig: RemoteConfig by inject()

    ////////////////////////////////////////////////////////////////////////////////
    // Passive State
    ////////////////////////////////////////////////////////////////////////////////

    private val presenter: EnhancedUpgradePresenter by lazy {
        // Because of lazy, the presenter is built on first access, which is presenter.load in
        // onCreate. By then the injected dependencies and the binding are in place, and the
        // presenter keeps this activity as its view.
        EnhancedUpgradePresenter(
            view = this,
            billingManager = billingManager,
            resourceProvider = resourceProvider,
            remoteConfig = remoteConfig
        )
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Initialization
    ////////////////////////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = EnhancedUpgradeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyTopInset()
        bindClickListeners()
        // load runs last, so the binding and listeners exist before the presenter calls any view
        // method.
        presenter.load()
    }

    private fun applyTopInset() {
        val layoutParams = binding.rootLayout.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(0, ResourceUtils.topMargin(resources), 0, 0)
        binding.rootLayout.layoutParams = layoutParams
    }

    private fun bindClickListeners() {
        binding.closeIcon.setOnClickListener(::onBackClick)
        // This button confirms whatever product the presenter already holds as selected; it
        // chooses no product itself.
        binding.singlePlanLayout.upgradeAction.setOnClickListener(::onUpgradeClick)
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Click Handlers
    ////////////////////////////////////////////////////////////////////////////////

    private fun onBackClick(view: View) = finishWithTransition()

    private fun onUpgradeClick(view: View) {
        analytics.logEvent(ClickUpgradeNowEvent)
        presenter.confirmSelection()
    }

    ////////////////////////////////////////////////////////////////////////////////
    // EnhancedUpgradeView Interface
    ////////////////////////////////////////////////////////////////////////////////

    override fun showLoading() { binding.progress.show() }

    override fun hideLoading() { binding.progress.hide() }

    override fun bindModel(
        model: PaywallModel,
        selectedProduct: ProductInfo
    ) {
        // The flag is read again on every bindModel call rather than once per activity.
        val useMulti = remoteConfig.isEnabled(FeatureFlag.MULTI_PLAN)

        PaywallBinder.bind(
            root = binding,
            activity = this,
            model = model,
            useMulti = useMulti
        ) { product ->
            product?.let {
                // A null product from the binder is ignored. Selection comes before
                // confirmSelection so the purchase uses the tapped product.
                presenter.selectProduct(it)
                presenter.confirmSelection()
                analytics.logEvent(ClickUpgradeNowEvent)
            }
        }
    }

    override fun returnSelectedProduct(product: ProductDetails) {
        // Callers read the chosen product back from the result Intent under this key.
        val data = Intent().apply { putExtra(JDI_PRODUCT_ID_EXTRA, product) }
        setResult(Activity.RESULT_OK, data)
        finishWithTransition()
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Companion Object
    ////////////////////////////////////////////////////////////////////////////////

    companion object {
        /**
         * Any caller reading this activity's result has to use this same key.
         */
        const val JDI_PRODUCT_ID_EXTRA = "JDI_PRODUCT_ID_EXTRA"
    }
}
