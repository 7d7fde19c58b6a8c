package core.common.ui.extensions

import android.view.View

/**
 * Shows the view and fades it in to full opacity. A fade-out still running is cancelled, so the
 * view does not go on to be hidden.
 */
fun View.fadeIn(duration: Long = 200L) {
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration)
}

/** Fades the view out and then hides it (GONE); a fade-in started meanwhile keeps it shown. */
fun View.fadeOut(duration: Long = 200L) {
    animate().alpha(0f).setDuration(duration).withEndAction { visibility = View.GONE }
}
