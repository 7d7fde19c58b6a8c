/*
 * Color helpers: withAlpha rebuilds a color int with a new alpha and keeps its RGB channels, and
 * the two dialog extensions pass the dialog's context to MDUtil to resolve colors from resources
 * or theme attributes.
 */
package app.ui.ext

import android.graphics.Color
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.utils.MDUtil

fun withAlpha(color: Int, alpha: Float): Int {
    // The Int conversion truncates, so an alpha of 0.5 gives 127 (0xFF * 0.5 = 127.5), not 128.
    val alphaInt: Int = (0xFF * alpha).toInt()

    return Color.argb(alphaInt, Color.red(color), Color.green(color), Color.blue(color))
}

fun MaterialDialog.resolveColor(@ColorRes colorRes: Int? = null, @AttrRes attrRes: Int? = null, fallback: (() -> Int)? = null): Int {
    return MDUtil.resolveColor(context, colorRes, attrRes, fallback)
}

fun MaterialDialog.resolveColors(@AttrRes attrs: IntArray, transform: ((Int) -> Int)? = null): IntArray {
    return MDUtil.resolveColors(context, attrs, transform)
}
