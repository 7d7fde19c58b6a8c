/*
 * The three plan kinds; ProductDetails parcels them by name.
 */
package products

enum class ProductType { Annual, Lifetime, Monthly }
