// Stand-in for the about-list library (Material About Library, not served here): a row with icon,
// text and sub text that runs its action when tapped.
package aboutitems

import android.graphics.drawable.Drawable

class ActionItem internal constructor(
    textRes: Int, text: CharSequence?, subText: CharSequence?, iconRes: Int, icon: Drawable?,
    onClick: (() -> Unit)?
) : AboutItem(textRes, text, 0, subText, iconRes, icon, onClick) {

    class ActionItemBuilder {
        private var textRes = 0
        private var iconRes = 0
        private var action: (() -> Unit)? = null

        fun text(res: Int) = apply { textRes = res }
        fun icon(res: Int) = apply { iconRes = res }
        fun setOnClickAction(action: () -> Unit) = apply { this.action = action }
        fun build() = ActionItem(textRes, null, null, iconRes, null, action)
    }
}
