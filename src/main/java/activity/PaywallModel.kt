package activity

/**
 * Each product is nullable, so a paywall may offer any subset of lifetime, monthly and annual.
 */
data class PaywallModel(
    val lifetime: ProductInfo?,
    val monthly: ProductInfo?,
    val annual: ProductInfo?,
    val features: List<Feature2>
) {
    override fun toString(): String {
        return "JDIPaywallModel(lifetime=$lifetime, monthly=$monthly, annual=$annual, features=$features)"
    }

    companion object {
        /**
         * All seven Feature2 cases, in declaration order.
         */
        val defaultFeatures = listOf(
            Feature2.AdsFeature,
            Feature2.SettingsFeature,
            Feature2.OsmFeature,
            Feature2.SnapFeature,
            Feature2.ElevationFeature,
            Feature2.RouteActionsFeature,
            Feature2.SyncFeature
        )
    }
}
