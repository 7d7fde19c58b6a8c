package app.gpx

import com.jallalio.justdrawit.data.repository.entity.SnapRequestEntity
import qg.a0_2
import qg.g0_2

/**
 * Points keep list order; an empty list yields an empty track segment.
 */
fun SnapRequestEntity.toGpxBody(): g0_2 {
    val trackPoints = points.joinToString("") { point ->
        "<trkpt lat=\"${point.latitude}\" lon=\"${point.longitude}\"></trkpt>"
    }
    val gpx = "<gpx><trk><trkseg>$trackPoints</trkseg></trk></gpx>"
    return g0_2.d(
        a0_2.c("application/gpx+xml"),
        gpx
    )
}
