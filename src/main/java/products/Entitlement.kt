package products

/**
 * A store entitlement, named by its label, such as "PRO".
 */
open class Entitlement(open val label: String)
