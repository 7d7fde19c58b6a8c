package app.base

import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments (the about screen and the map fragments).
 */
abstract class BaseFragment : Fragment() {

    /**
     * Adds the status bar's height to the view's top padding, so a bar drawn under the status bar
     * keeps its content below it.
     */
    fun applyStatusBarPadding(view: View) {
        val top = view.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.setPadding(v.paddingLeft, top + insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}
