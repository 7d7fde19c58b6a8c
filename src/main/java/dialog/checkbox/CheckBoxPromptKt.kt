package dialog.checkbox

import android.widget.CheckBox
import dialog.DialogHolder

/**
 * Throws IllegalStateException when either the buttons layout or its checkBoxPrompt is null.
 */
inline fun DialogHolder.getCheckBoxPrompt(): CheckBox {
    return this.dialog.buttonsLayout
        ?.checkBoxPrompt
        ?: throw IllegalStateException("The dialog does not have an attached buttons layout.")
}
