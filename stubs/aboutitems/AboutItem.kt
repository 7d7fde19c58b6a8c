// Stand-in for the about-list library (Material About Library, not served here): the base of a row in
// an about card. A row shows an icon, a text and a sub text, each given as a resource or a value, and
// may run an action when tapped.
package aboutitems

import android.content.Context
import android.graphics.drawable.Drawable

abstract class AboutItem internal constructor(
    private val textRes: Int, private val text: CharSequence?,
    private val subTextRes: Int, private val subText: CharSequence?,
    private val iconRes: Int, private val icon: Drawable?,
    val onClick: (() -> Unit)?
) {
    fun text(c: Context): CharSequence? = text ?: textRes.takeIf { it != 0 }?.let(c::getText)
    fun subText(c: Context): CharSequence? = subText ?: subTextRes.takeIf { it != 0 }?.let(c::getText)
    fun icon(c: Context): Drawable? = icon ?: iconRes.takeIf { it != 0 }?.let(c::getDrawable)
}
