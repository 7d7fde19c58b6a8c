/*
 * Standalone helpers for fragments and activities: lazily read dimensions, a slide-down finish,
 * decoding a Uri into a Bitmap by API level, hiding the keyboard and toggling the toolbar. The
 * fragment keyboard helper passes its root view to the Context one.
 */
package app.ui.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment
import app.R
import kotlin.math.roundToInt

/**
 * Read once on first access; a fragment with no context yields 0f, and that 0f then stays cached.
 */
inline fun Fragment.lazyDimensionPx(@DimenRes resId: Int) = lazy { context?.resources?.getDimension(resId) ?: 0f }

/**
 * Same as above but rounded, e.g. 42.4px becomes 42.
 */
inline fun Fragment.lazyDimensionInt(@DimenRes resId: Int) =
    lazy { context?.resources?.getDimension(resId)?.roundToInt() ?: 0 }

fun Activity.finishWithTransition() {
    finish()
    // Called right after finish() so the hold/slide-down pair replaces the default exit animation.
    overridePendingTransition(R.anim.hold, R.anim.slide_down)
}

fun Uri.loadBitmapFromUri(contentResolver: ContentResolver): Bitmap =
    when {
        // ImageDecoder exists only from API 28 (P), so older devices fall back to MediaStore.
        Build.VERSION.SDK_INT < Build.VERSION_CODES.P ->
            MediaStore.Images.Media.getBitmap(contentResolver, this)
        else -> {
            val source = ImageDecoder.createSource(contentResolver, this)
            ImageDecoder.decodeBitmap(source)
        }
    }


fun Context.hideSoftKeyboard(view: View) {
    val imm: InputMethodManager =
        this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Shows or hides the host's toolbar layout beside this fragment container, with the status bar's
 * top margin on their parent while it shows. A screen that shows it hides it again when it goes.
 */
fun ViewGroup.showToolbarLayout(show: Boolean) {
    (parent as? View)?.apply {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Sets only the top margin; left, right and bottom are reset to 0.
            it.setMargins(0, if (show) ResourceUtils.topMargin(resources) else 0, 0, 0)
            layoutParams = it
        }
        findViewById<View>(R.id.toolbarLayout)?.visibility = if (show) View.VISIBLE else View.GONE
    }
}

fun Fragment.hideFragmentKeyboard() {
    view?.let { view ->
        activity?.hideSoftKeyboard(view)
    }
}
