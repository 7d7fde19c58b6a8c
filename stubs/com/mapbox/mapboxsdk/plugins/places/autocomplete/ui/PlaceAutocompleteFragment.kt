// Stand-in for the Mapbox Places plugin's PlaceAutocompleteFragment (mapbox-android-plugin-places
// is not served): a plain stand-in search screen. It shows the search field on the background
// colour of its PlaceOptions; the geocoding service is not reachable here, so a query finds no
// place, and only the back button reports to the listener (onCancel).
package com.mapbox.mapboxsdk.plugins.places.autocomplete.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions

open class PlaceAutocompleteFragment : Fragment() {
    private var listener: PlaceSelectionListener? = null

    fun setOnPlaceSelectedListener(listener: PlaceSelectionListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val options = arguments?.getParcelable<PlaceOptions>("com.mapbox.mapboxsdk.plugins.places.placeOptions")
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            options?.let { setBackgroundColor(it.backgroundColor) }
            addView(SearchView(inflater.context).apply {
                onBack = { listener?.onCancel() }
                onQuery = { onQueryChange(it) }
            })
        }
    }

    /** Asks the geocoding service for the query; there is none to ask here, so nothing is found. */
    open fun onQueryChange(charSequence: CharSequence) {
    }
}
