package app.ui.util

import android.content.res.Resources

object ResourceUtils {

    /**
     * The status bar's height in pixels, the top margin of screens drawn under it; 0 when the
     * system defines none.
     */
    fun topMargin(resources: Resources): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
