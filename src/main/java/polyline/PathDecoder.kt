package polyline

import activity.GeoPoint

/**
 * Decodes GraphHopper's encoded polylines: the Google polyline algorithm over latitude and
 * longitude at 1e5 precision, followed per point by the elevation at 1e2 precision when the path
 * is 3D. Every value is the delta from the previous point's.
 */
object PathDecoder {

    fun decodePathPoints(encoded: String, is3D: Boolean): List<GeoPoint> {
        val points = ArrayList<GeoPoint>()
        var index = 0
        var lat = 0
        var lon = 0
        var ele = 0
        fun next(): Int {
            var result = 0
            var shift = 0
            var b: Int
            do {
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            return if (result and 1 != 0) (result shr 1).inv() else result shr 1
        }
        while (index < encoded.length) {
            lat += next()
            lon += next()
            if (is3D) ele += next()
            points.add(GeoPoint(lat / 1e5, lon / 1e5, if (is3D) ele / 100.0 else null))
        }
        return points
    }
}
