// Stand-in for the Mapbox Places plugin's SearchView (mapbox-android-plugin-places is not served):
// a back button and the query field, id edittext_search.
package com.mapbox.mapboxsdk.plugins.places.autocomplete.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import com.jallalio.justdrawit.R

class SearchView(context: Context) : LinearLayout(context) {
    var onBack: (() -> Unit)? = null
    var onQuery: ((CharSequence) -> Unit)? = null

    init {
        id = R.id.searchView
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(ImageButton(context).apply {
            setImageResource(R.drawable.ic_close)
            contentDescription = context.getString(R.string.word_cancel)
            setOnClickListener { onBack?.invoke() }
        })
        addView(EditText(context).apply {
            id = R.id.edittext_search
            hint = context.getString(R.string.cd_search)
            isSingleLine = true
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    onQuery?.invoke(s)
                }
                override fun afterTextChanged(s: Editable) {}
            })
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }
}
