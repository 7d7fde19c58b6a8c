/*
 * Resolves a dialog typeface from a direct font resource or, failing that, from a theme attribute
 * pointing to one; both paths load through loadTypeface, which prints any load failure and returns
 * null.
 */
package app.ui.ext

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.AttrRes
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.utils.MDUtil

fun MaterialDialog.resolveFont(@FontRes fontRes: Int? = null, @AttrRes attrRes: Int? = null): Typeface? {
    MDUtil.assertOneSet("font", attrRes, fontRes)

    if (fontRes != null) {
        return loadTypeface(context, fontRes)
    }

    requireNotNull(attrRes)

    val attributes = context.theme.obtainStyledAttributes(intArrayOf(attrRes))

    try {
        val fontResId = attributes.getResourceId(0, 0)

        // A resource id of 0 means the attribute holds no font reference, so nothing is loaded.
        return if (fontResId == 0) null else loadTypeface(context, fontResId)
    } finally {
        // Recycling in finally releases the TypedArray on every return path.
        attributes.recycle()
    }
}

private fun loadTypeface(context: Context, @FontRes fontRes: Int): Typeface? {
    return runCatching { ResourcesCompat.getFont(context, fontRes) }
        .onFailure { it.printStackTrace() }
        .getOrNull()
}
