/*
 * Builds the paywall content from the billing offering whose id is read from remote config. Each
 * package the offering has (lifetime, monthly, yearly) is mapped to a ProductInfo carrying its
 * price data and a localized description string. Those three entries and the default feature list
 * then go into a PaywallModel. If no offering comes back, the result is a Left that carries no
 * detail.
 */
package app.usecase

import activity.PaywallModel
import activity.ProductInfo
import app.billing.BillingManager
import app.resources2.ResourceProvider
import arrow.core.Either
import com.jallalio.justdrawit.R
import config.RemoteConfigKeys
import config.RemoteConfig
import usecase.UseCase
import products.PackageInfo

class GetUpgradeProductsUseCase(
        private val billingClient: BillingManager,
        private val resourcesProvider: ResourceProvider,
        private val remoteConfig: RemoteConfig
) : UseCase<Unit, Either<Unit, PaywallModel>>() {

    /**
     *
     * Map [PackageInfo] objects to [ProductInfo] objects for the subscription products
     */
    private fun PackageInfo.toAnnualProduct() = ProductInfo(
            product,
            priceFormatted,
            priceValue,
            currencyCode,
            freeTrialPeriodOption,
            resourcesProvider.getString(R.string.upgrade_annual_sub_info)
    )

    /**
     *
     * Map [PackageInfo] objects to [ProductInfo]  objects for the one time product
     */
    private fun PackageInfo.toOneTimeProduct() = ProductInfo(
            product,
            priceFormatted,
            priceValue,
            currencyCode,
            freeTrialPeriodOption,
            resourcesProvider.getString(R.string.upgrade_one_fee_info)
    )

    /**
     * Same mapping as the other two extensions, differing only in the description string resource
     * it attaches.
     */
    private fun PackageInfo.toMonthlyProduct() = ProductInfo(
            product,
            priceFormatted,
            priceValue,
            currencyCode,
            freeTrialPeriodOption,
            resourcesProvider.getString(R.string.upgrade_monthly_sub_info)
    )

    override suspend fun run(params: Unit): Either<Unit, PaywallModel> {

        // The offering id comes from remote config rather than being fixed in code.
        val offerings = billingClient.fetchOfferings(remoteConfig.getString(RemoteConfigKeys.CURRENT_OFFERING))

        return if (offerings != null) {
            // Any package the offering lacks stays null in the model instead of failing the whole
            // result.
            val lifetime = offerings.lifetimeItem?.toOneTimeProduct()
            val monthly = offerings.monthlyItem?.toMonthlyProduct()
            val annual = offerings.yearlyItem?.toAnnualProduct()

            Either.Right(
                    PaywallModel(
                            lifetime,
                            monthly,
                            annual,
                            PaywallModel.defaultFeatures
                    )
            )
        } else {
            // Callers only learn that no offering was returned, not why.
            Either.Left(Unit)
        }
    }


}
