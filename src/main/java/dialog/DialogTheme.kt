package dialog

import android.content.Context
import com.afollestad.materialdialogs.DialogBehavior
import com.afollestad.materialdialogs.utils.MDUtil

/**
 * The flag passed is true for a dark theme, the inverse of isLightTheme.
 */
fun getBehaviorValue(context: Context, dialogBehavior: DialogBehavior) = dialogBehavior.getThemeRes(!isLightTheme(context))

/** A light theme is inferred when the primary text color is dark. */
fun isLightTheme(context: Context): Boolean {
    return with(MDUtil) {
        resolveColor(context, attr = android.R.attr.textColorPrimary).isColorDark()
    }
}
