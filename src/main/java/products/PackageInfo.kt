package products

/**
 * A store package of an offering: its product, the price as shown and as a number, the currency,
 * and the free-trial period as text (an ISO-8601 period such as "P1W").
 */
data class PackageInfo(
    val product: ProductDetails,
    val priceFormatted: String,
    val priceValue: Double,
    val currencyCode: String,
    val freeTrialPeriodOption: String?
)
