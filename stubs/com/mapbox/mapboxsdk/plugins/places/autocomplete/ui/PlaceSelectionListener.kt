// Stand-in for the Mapbox Places plugin's PlaceSelectionListener (mapbox-android-plugin-places is
// not served).
package com.mapbox.mapboxsdk.plugins.places.autocomplete.ui

import com.mapbox.api.geocoding.v5.models.CarmenFeature

interface PlaceSelectionListener {
    fun onPlaceSelected(carmenFeature: CarmenFeature)

    fun onCancel()
}
