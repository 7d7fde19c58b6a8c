/*
 * Extends the Mapbox place autocomplete fragment so that the search field gets focus and the
 * keyboard opens when the fragment starts or is shown, and the keyboard closes when it is hidden.
 * Queries of one or two characters never reach the parent. Service exceptions thrown by the
 * parent's query handling are recorded to Crashlytics instead of propagating. newInstance stores
 * the access token and place options in the arguments under the plugin's keys.
 */
package app.map2

import android.os.Bundle
import android.widget.EditText
import app.util.KeyboardUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jallalio.justdrawit.R
import com.mapbox.core.exceptions.ServicesException
import com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.SearchView
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions

class PlaceAutocompleteFragment : com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.PlaceAutocompleteFragment() {

    private fun focusSearchField() {
        // Does nothing when the view, the search view or its edit text cannot be found, for
        // example before the view is created.
        view
            ?.findViewById<SearchView>(R.id.searchView)
            ?.findViewById<EditText>(R.id.edittext_search)
            ?.also {
                it.requestFocus()
                KeyboardUtils.showKeyboard(it)
            }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            focusSearchField()
        } else {
            KeyboardUtils.hideKeyboard(view)
        }
    }

    override fun onStart() {
        super.onStart()
        focusSearchField()
    }

    /**
     * Ignores queries of one or two characters and reports service errors instead of crashing.
     */
    override fun onQueryChange(charSequence: CharSequence) {
        // Lengths 1 and 2 return early, but an empty query of length 0 still reaches the parent,
        // for example when the field is cleared.
        if (1 <= charSequence.length && charSequence.length < 3) return

        try {
            super.onQueryChange(charSequence)
        } catch (e: ServicesException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(
            accessToken: String,
            placeOptions: PlaceOptions
        ) =
            PlaceAutocompleteFragment().apply {
                arguments = Bundle().apply {
                    putString("com.mapbox.mapboxsdk.plugins.places.accessToken", accessToken)
                    putParcelable("com.mapbox.mapboxsdk.plugins.places.placeOptions", placeOptions)
                }
            }
    }
}
