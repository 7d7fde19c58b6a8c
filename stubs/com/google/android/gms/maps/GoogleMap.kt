// Stand-in for the Google Maps SDK's GoogleMap (play-services-maps is not served): a plain renderer
// stand-in that draws no map, so it has no picture to give a snapshot.
package com.google.android.gms.maps

import android.graphics.Bitmap

class GoogleMap {

    fun interface SnapshotReadyCallback {
        fun onSnapshotReady(snapshot: Bitmap?)
    }

    /** Answers at once with null, as the SDK does when it cannot take a snapshot. */
    fun snapshot(callback: SnapshotReadyCallback) {
        callback.onSnapshotReady(null)
    }

    companion object {
        const val MAP_TYPE_NONE = 0
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
        const val MAP_TYPE_TERRAIN = 3
        const val MAP_TYPE_HYBRID = 4
    }
}
