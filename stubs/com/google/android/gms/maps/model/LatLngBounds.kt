// Stand-in for the Google Maps SDK's LatLngBounds (play-services-maps is not served): the box
// around the positions included.
package com.google.android.gms.maps.model

class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {

    val center: LatLng
        get() = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)

    class Builder {
        private var south = Double.NaN
        private var north = Double.NaN
        private var west = Double.NaN
        private var east = Double.NaN

        fun include(point: LatLng): Builder = apply {
            south = if (south.isNaN()) point.latitude else minOf(south, point.latitude)
            north = if (north.isNaN()) point.latitude else maxOf(north, point.latitude)
            west = if (west.isNaN()) point.longitude else minOf(west, point.longitude)
            east = if (east.isNaN()) point.longitude else maxOf(east, point.longitude)
        }

        /** Throws, as the SDK does, when nothing was included. */
        fun build(): LatLngBounds {
            check(!south.isNaN()) { "no included points" }
            return LatLngBounds(LatLng(south, west), LatLng(north, east))
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
