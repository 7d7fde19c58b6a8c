/*
 * Bundles the optional lifetime, monthly and annual offers with the features a paywall lists.
 */
package activity

data class PaywallModel(
    val lifetime: ProductInfo?,
    val monthly: ProductInfo?,
    val annual: ProductInfo?,
    val features: List<Feature>
) {
    /**
     * Replaces the data-class toString with a different type name; each ProductInfo prints through
     * its own toString.
     */
    override fun toString(): String {
        return "JDIPaywallModel(lifetime=$lifetime, monthly=$monthly, annual=$annual, features=$features)"
    }

    companion object {
        /**
         * All seven Feature cases, in declaration order.
         */
        val defaultFeatures = listOf(
            Feature.AdsFeature,
            Feature.SettingsFeature,
            Feature.OsmFeature,
            Feature.SnapFeature,
            Feature.ElevationFeature,
            Feature.RouteActionsFeature,
            Feature.SyncFeature
        )
    }
}
