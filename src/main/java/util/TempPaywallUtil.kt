// TEMP: replaced by the ui branch's helpers at merge
package util

import android.app.Activity
import android.content.res.Resources
import android.view.View

// TEMP: replaced by the ui branch's helpers at merge
object StatusBarHelper {
    fun getStatusBarHeight(resources: Resources): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}

// TEMP: replaced by the ui branch's helpers at merge
fun finishWithTransition(activity: Activity) = activity.finish()

// TEMP: replaced by the ui branch's helpers at merge
fun show(view: View) {
    view.visibility = View.VISIBLE
}

// TEMP: replaced by the ui branch's helpers at merge
fun hideView(view: View) {
    view.visibility = View.GONE
}
