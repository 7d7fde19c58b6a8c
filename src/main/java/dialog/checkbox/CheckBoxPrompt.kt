/*
 * Returns the checkbox prompt of a MaterialDialog's buttons layout. It throws
 * IllegalStateException when either the layout or its prompt is absent.
 */
package dialog.checkbox

import android.widget.CheckBox
import com.afollestad.materialdialogs.MaterialDialog

inline fun MaterialDialog.getCheckBoxPrompt(): CheckBox {
    return this.view.buttonsLayout
        ?.checkBoxPrompt
        ?: throw IllegalStateException("The dialog does not have an attached buttons layout.")
}
