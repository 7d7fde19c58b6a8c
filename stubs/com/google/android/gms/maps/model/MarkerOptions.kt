// Stand-in for the Google Maps SDK's MarkerOptions (play-services-maps is not served).
package com.google.android.gms.maps.model

class MarkerOptions {
    /**
     * Unset, the position here is 0,0, unlike the SDK's MarkerOptions, which leaves it null.
     */
    var position: LatLng = LatLng(0.0, 0.0)
        private set
    var icon: BitmapDescriptor? = null
        private set
    var title: String? = null
        private set
    var snippet: String? = null
        private set
    var anchorU = 0.5f
        private set
    var anchorV = 1f
        private set

    fun position(latLng: LatLng) = apply { position = latLng }
    fun icon(descriptor: BitmapDescriptor?) = apply { icon = descriptor }
    fun title(text: String?) = apply { title = text }
    fun snippet(text: String?) = apply { snippet = text }
    fun anchor(u: Float, v: Float) = apply { anchorU = u; anchorV = v }
}
