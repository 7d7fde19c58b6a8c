package products

/**
 * The three packages of one offering; a slot is null when the offering has no such package.
 */
data class OfferingsBundle(
    val lifetimeItem: PackageInfo?,
    val monthlyItem: PackageInfo?,
    val yearlyItem: PackageInfo?
)
