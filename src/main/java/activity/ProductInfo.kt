/*
 * Wraps a store product with its price data and derives a free-trial length in days and a
 * per-month price string. Both derived values are recomputed on every read; equals and hashCode
 * cover all six constructor fields.
 */
package activity

import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import java.util.regex.Matcher
import java.util.regex.Pattern
import products.ProductDetails

data class ProductInfo(
    val product: ProductDetails,
    val formattedPrice: String,
    val price: Double,
    val currencyCode: String,
    val freeTrialPeriod: String?,
    val desc: String,
) {

    // free trial length in days, parsed from an ISO 8601 period such as "P1W" or "P3D"
    val freeTrialDays: Int
        get() {
            // A null period returns 0 days. The pattern is anchored with ^, so find matches at
            // most once; only year, week and day parts count, a year as 365 days, and a unit with
            // no digits adds 0. Example: P1Y2D gives 365 + 2 = 367.
            var days = 0
            val period = freeTrialPeriod ?: return days
            val p: Pattern = Pattern.compile("^P((\\d+)?Y)?((\\d+)?W)?((\\d+)?D)?")
            val m: Matcher = p.matcher(period)
            while (m.find()) {
                if (m.group(1) != null) {
                    val yearStr = m.group(2) ?: "0"
                    days += 365 * Integer.valueOf(yearStr)
                }
                if (m.group(3) != null) {
                    val weekStr = m.group(4) ?: "0"
                    days += 7 * Integer.valueOf(weekStr)
                }
                if (m.group(5) != null) {
                    val dayStr = m.group(6) ?: "0"
                    days += Integer.valueOf(dayStr)
                }
            }

            return days
        }

    // monthly price formatted by locale
    val monthlyPrice: String
        get() {
            // Uses the default locale's layout with the product's currency; Currency.getInstance
            // throws IllegalArgumentException for an unknown code.
            val format = NumberFormat.getCurrencyInstance()
            format.maximumFractionDigits = 2
            // DOWN truncates instead of rounding: 59.99 / 12 = 4.9991... shows 4.99, not 5.00.
            format.roundingMode = RoundingMode.DOWN
            format.currency = Currency.getInstance(currencyCode)
            return format.format(price / 12) // price per month
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductInfo) return false
        if (product != other.product) return false
        if (formattedPrice != other.formattedPrice) return false
        // compareTo keeps equality on price consistent with Double.hashCode below.
        if (price.compareTo(other.price) != 0) return false
        if (currencyCode != other.currencyCode) return false
        if (freeTrialPeriod != other.freeTrialPeriod) return false
        if (desc != other.desc) return false

        return true
    }

    override fun hashCode(): Int {
        var result = product.hashCode()
        result = 31 * result + formattedPrice.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + currencyCode.hashCode()
        result = 31 * result + (freeTrialPeriod?.hashCode() ?: 0)
        result = 31 * result + desc.hashCode()
        return result
    }

    override fun toString(): String {
        return "JDIProductInfo(product=$product, formattedPrice=$formattedPrice, price=$price, currencyCode=$currencyCode, freeTrialPeriod=$freeTrialPeriod, desc=$desc)"
    }
}
