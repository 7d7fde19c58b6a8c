// Stand-in for the Google Maps SDK's CircleOptions (play-services-maps is not served).
package com.google.android.gms.maps.model

class CircleOptions {
    /**
     * Unset, the centre here is 0,0, unlike the SDK's CircleOptions, which leaves it null.
     */
    var center: LatLng = LatLng(0.0, 0.0)
        private set
    var radius = 0.0
        private set
    var strokeWidth = 10f
        private set
    var strokeColor = 0xff000000.toInt()
        private set
    var fillColor = 0
        private set

    fun center(latLng: LatLng) = apply { center = latLng }
    fun radius(meters: Double) = apply { radius = meters }
    fun strokeWidth(width: Float) = apply { strokeWidth = width }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun fillColor(color: Int) = apply { fillColor = color }
}
