/*
 * Turns a snap request's points into a GPX document with one track and one segment, and wraps it
 * as an application/gpx+xml request body.
 */
package app.gpx

import com.jallalio.justdrawit.data.repository.entity.SnapRequestEntity
import okhttp3.MediaType
import okhttp3.RequestBody

fun SnapRequestEntity.toGpxBody(): RequestBody {
    // A point with no elevation gets no ele child, and an empty point list gives an empty trkseg.
    val trackPoints = points.joinToString("") { point ->
        val elevation = point.elevation?.let { "<ele>$it</ele>" }.orEmpty()
        "<trkpt lat=\"${point.latitude}\" lon=\"${point.longitude}\">$elevation</trkpt>"
    }
    val gpx = "<gpx><trk><trkseg>$trackPoints</trkseg></trk></gpx>"
    return RequestBody.create(
        MediaType.parse("application/gpx+xml"),
        gpx
    )
}
