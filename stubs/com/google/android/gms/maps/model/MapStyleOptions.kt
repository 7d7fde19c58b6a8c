// Stand-in for the Google Maps SDK's MapStyleOptions (play-services-maps is not served): the style
// JSON, kept as given.
package com.google.android.gms.maps.model

class MapStyleOptions(val json: String)
