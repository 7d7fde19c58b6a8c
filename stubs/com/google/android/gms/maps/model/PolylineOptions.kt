// Stand-in for the Google Maps SDK's PolylineOptions (play-services-maps is not served).
package com.google.android.gms.maps.model

class PolylineOptions {
    val points: MutableList<LatLng> = mutableListOf()
    var width = 10f
        private set
    var color = 0xff000000.toInt()
        private set
    var isClickable = false
        private set
    var pattern: List<PatternItem>? = null
        private set
    var jointType = JointType.DEFAULT
        private set

    fun add(vararg latLngs: LatLng) = apply { points.addAll(latLngs) }
    fun addAll(latLngs: Iterable<LatLng>) = apply { points.addAll(latLngs) }
    fun width(value: Float) = apply { width = value }
    fun color(value: Int) = apply { color = value }
    fun clickable(value: Boolean) = apply { isClickable = value }
    fun pattern(value: List<PatternItem>?) = apply { pattern = value }
    fun jointType(value: Int) = apply { jointType = value }
}

object JointType {
    const val DEFAULT = 0
    const val BEVEL = 1
    const val ROUND = 2
}

/** A dash pattern piece: a dot, a dash of a length or a gap of a length (pixels). */
open class PatternItem internal constructor(val length: Float)

class Dot : PatternItem(0f)

class Dash(length: Float) : PatternItem(length)

class Gap(length: Float) : PatternItem(length)
