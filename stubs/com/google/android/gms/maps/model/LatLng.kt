// Stand-in for the Google Maps SDK's LatLng (play-services-maps is not served): a position in
// degrees.
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)
