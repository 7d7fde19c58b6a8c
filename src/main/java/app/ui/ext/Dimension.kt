/*
 * Converts a dp count to pixels using this view's display metrics.
 */
package app.ui.ext

import android.util.TypedValue
import android.view.View

fun View.dp(value: Int): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics)
}
