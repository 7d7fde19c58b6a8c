// Stand-in for the Google Maps SDK's BitmapDescriptor (play-services-maps is not served): holds the
// marker image it was made from, a bitmap or a drawable resource.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

class BitmapDescriptor internal constructor(val bitmap: Bitmap?, val resourceId: Int) {
    internal constructor(bitmap: Bitmap) : this(bitmap, 0)
}
