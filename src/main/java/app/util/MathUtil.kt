package app.util

/**
 * Rounding helpers for the formatters.
 */
object MathUtil {

    /**
     * Rounds to the nearest whole number, halves up (Math.round): 2.5f gives 3.
     */
    fun roundToInt(value: Float): Int = Math.round(value)
}
