// TEMP: replaced by the ui branch's views.ViewLookup at merge. Stands in for androidx
// ViewBindings.findChildViewById (androidx viewbinding is not served here).
package views

import android.view.View
import android.view.ViewGroup

object ViewLookup {
    /** The first view with this id under the root's children (the root itself is not checked). */
    @JvmStatic
    fun <T : View> findChildViewById(rootView: View, id: Int): T? {
        val group = rootView as? ViewGroup ?: return null
        for (i in 0 until group.childCount) {
            group.getChildAt(i).findViewById<T>(id)?.let { return it }
        }
        return null
    }
}
