/*
 * Fills a material dialog's message text view, rendering HTML when that is enabled, and sets its
 * line spacing. setMessage applies the theme's body line-spacing attribute, defaulting to 1.1,
 * unless setLineSpacing was called first. It then shows the given text or, when that is null, the
 * string resolved from the resource id.
 */
package app.dialog

import android.text.Html
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.R
import com.afollestad.materialdialogs.utils.MDUtil

internal class DialogMessageHelper(
        private val dialog: MaterialDialog,
        private val messageTextView: TextView
) {
    private var htmlEnabled: Boolean = false
    private var lineSpacingSet = false

    private fun formatMessage(message: CharSequence?, allowHtml: Boolean): CharSequence? {
        if (message == null) return null
        return if (allowHtml) Html.fromHtml(message.toString()) else message
    }

    fun setLineSpacing(lineSpacing: Float): DialogMessageHelper {
        // Recorded so that a later setMessage keeps this value instead of the theme default.
        this.lineSpacingSet = true
        messageTextView.setLineSpacing(0f, lineSpacing)
        return this
    }

    fun setMessage(messageId: Int?, message: CharSequence?) {
        if (!lineSpacingSet) {
            setLineSpacing(MDUtil.resolveFloat(dialog.windowContext, R.attr.md_line_spacing_body, LINE_SPACING_DEFAULT))
        }
        val messageText = formatMessage(message, htmlEnabled)
        // Falls back to the text resource when no message text was given
        messageTextView.text = messageText ?: MDUtil.resolveString(
                dialog, messageId, html = htmlEnabled
        )
    }

    companion object {
        private const val LINE_SPACING_DEFAULT = 1.1f
    }
}
