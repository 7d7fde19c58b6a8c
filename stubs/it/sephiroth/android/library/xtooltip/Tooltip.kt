// Stand-in for the xtooltip library's Tooltip and ClosePolicy (xtooltip is not served): a small
// working tooltip. It shows its text in a popup beside the anchor, in the given text style, and
// closes after the show duration or on a touch, as its close policy says.
package it.sephiroth.android.library.xtooltip

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity as AndroidGravity
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

class Tooltip private constructor(
    private val context: Context,
    private val anchor: View?,
    private val text: CharSequence,
    private val styleId: Int?,
    private val maxWidth: Int,
    private val closePolicy: ClosePolicy,
    private val showDuration: Long
) {
    enum class Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    class Animation(val radius: Int, val direction: Int, val duration: Long) {
        companion object {
            @JvmField
            val DEFAULT = Animation(8, 0, 400)
        }
    }

    private var popup: PopupWindow? = null

    val isShowing: Boolean get() = popup?.isShowing == true

    /**
     * Ignores fitToScreen, so the popup may run past the screen edge, unlike xtooltip, which uses
     * it to keep the tooltip on screen.
     */
    fun show(parent: View, gravity: Gravity, fitToScreen: Boolean) {
        val textView = TextView(context).apply {
            text = this@Tooltip.text
            styleId?.let { setTextAppearance(it) }
            if (maxWidth > 0) this.maxWidth = maxWidth
            val padding = (8 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(0xDD323232.toInt())
        }
        val window = PopupWindow(textView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        window.isOutsideTouchable = closePolicy.outside
        window.setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && closePolicy.inside) dismiss()
            closePolicy.consume
        }
        val target = anchor ?: parent
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2).also { target.getLocationInWindow(it) }
        val x = when (gravity) {
            Gravity.LEFT -> location[0] - textView.measuredWidth
            Gravity.RIGHT -> location[0] + target.width
            else -> location[0]
        }
        val y = when (gravity) {
            Gravity.TOP -> location[1] - textView.measuredHeight
            Gravity.BOTTOM -> location[1] + target.height
            else -> location[1]
        }
        window.showAtLocation(target, AndroidGravity.NO_GRAVITY, x, y)
        popup = window
        if (showDuration > 0) Handler(Looper.getMainLooper()).postDelayed({ dismiss() }, showDuration)
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }

    class Builder(private val context: Context) {
        private var anchor: View? = null
        private var text: CharSequence = ""
        private var styleId: Int? = null
        private var maxWidth = 0
        private var closePolicy = ClosePolicy.Builder().build()
        private var showDuration = 0L

        /**
         * Keeps only the view and drops xoff, yoff and follow, while xtooltip shifts the tooltip
         * by those offsets and can make it follow the anchor.
         */
        fun anchor(view: View, xoff: Int = 0, yoff: Int = 0, follow: Boolean = false) = apply { anchor = view }
        fun text(text: CharSequence) = apply { this.text = text }
        fun styleId(styleId: Int?) = apply { this.styleId = styleId }
        fun maxWidth(width: Int) = apply { maxWidth = width }
        /**
         * Ignores its argument and never draws an arrow, whereas xtooltip draws one pointing at
         * the anchor when this is true.
         */
        fun arrow(value: Boolean) = this
        /**
         * Ignores the animation, so the tooltip stays still, unlike xtooltip, which floats it with
         * the given animation.
         */
        fun floatingAnimation(animation: Animation?) = this
        fun closePolicy(policy: ClosePolicy) = apply { closePolicy = policy }
        fun showDuration(duration: Long) = apply { showDuration = duration }
        fun create() = Tooltip(context, anchor, text, styleId, maxWidth, closePolicy, showDuration)
    }
}

class ClosePolicy private constructor(val inside: Boolean, val outside: Boolean, val consume: Boolean) {
    class Builder {
        private var inside = false
        private var outside = false
        private var consume = false

        fun inside(value: Boolean) = apply { inside = value }
        fun outside(value: Boolean) = apply { outside = value }
        fun consume(value: Boolean) = apply { consume = value }
        fun build() = ClosePolicy(inside, outside, consume)
    }
}
