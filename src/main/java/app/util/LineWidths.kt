package app.util

import android.content.res.Resources

/**
 * Line widths for the Mapbox style, which measures them in density-independent pixels, from the
 * screen-pixel widths the route settings give.
 */
object LineWidths {
    fun of(widthPx: Float): Float = widthPx / Resources.getSystem().displayMetrics.density
}
