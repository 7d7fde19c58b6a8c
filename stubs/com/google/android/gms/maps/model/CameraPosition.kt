// Stand-in for the Google Maps SDK's CameraPosition (play-services-maps is not served).
package com.google.android.gms.maps.model

class CameraPosition(val target: LatLng, val zoom: Float)
