/*
 * Wraps a Context so callers can fetch strings, plurals, HTML text, drawables, colors, fonts, raw
 * text and the files directory without holding the Context themselves. Each method is a direct
 * lookup against context.resources or a compat helper.
 */
package app.resources2

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import java.io.File

class ResourceProvider(private val context: Context) {

    fun getString(@StringRes resId: Int, vararg parameters: Any): String {
        return context.resources.getString(resId, *parameters)
    }

    fun getQuantityString(plurals: Int, quantity: Int): String {
        // The quantity is passed twice, once to choose the plural form and once as the format
        // argument, so a pattern like "%d items" with quantity 3 gives "3 items".
        return context.resources.getQuantityString(plurals, quantity, quantity)
    }

    fun getHtml(@StringRes resId: Int, vararg parameters: Any): Spanned {
        // Formatting arguments are substituted before HTML parsing, so any markup inside an
        // argument is parsed as well. API 24 and later use the legacy parsing mode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                getString(resId, *parameters),
                Html.FROM_HTML_MODE_LEGACY,
            )
        } else {
            @Suppress("DEPRECATION") // For older SDK fallback.
            Html.fromHtml(getString(resId, *parameters))
        }
    }

    fun getDrawable(@DrawableRes resId: Int): Drawable {
        return context.resources.getDrawable(resId, context.theme)
    }

    fun getColor(@ColorRes resId: Int): Int {
        return ContextCompat.getColor(context, resId)
    }

    /**
     * The text of the raw resource named like the given resource, e.g. the map style JSON
     * res/raw/dark_style.json for the string R.string.dark_style.
     */
    fun readRawText(resId: Int): String {
        // getIdentifier yields 0 when no raw resource has this entry name, and openRawResource
        // then throws Resources.NotFoundException.
        val name = context.resources.getResourceEntryName(resId)
        val rawId = context.resources.getIdentifier(name, "raw", context.packageName)
        return context.resources.openRawResource(rawId).bufferedReader().use { it.readText() }
    }

    fun getFont(@FontRes resId: Int): Typeface? {
        return ResourcesCompat.getFont(context, resId)
    }

    fun getFilesDir(): File {
        return context.filesDir
    }

}
