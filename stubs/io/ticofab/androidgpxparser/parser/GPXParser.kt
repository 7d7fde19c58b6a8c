// Small working replacement for the android-gpx-parser library (not served here): parses GPX XML
// (tracks with segments and points, routes with points, waypoints; each point with elevation,
// time, name and description) into the model GpxImporter reads.
package io.ticofab.androidgpxparser.parser

import android.util.Xml
import java.io.InputStream
import org.joda.time.DateTime
import org.xmlpull.v1.XmlPullParser

class Gpx(val tracks: MutableList<Track> = mutableListOf(), val routes: MutableList<Route> = mutableListOf(), val wayPoints: MutableList<Point> = mutableListOf())

class Track(val trackSegments: MutableList<TrackSegment> = mutableListOf())

class TrackSegment(val trackPoints: MutableList<Point> = mutableListOf())

class Route(val routePoints: MutableList<Point> = mutableListOf())

class Point(val latitude: Double, val longitude: Double) {
    var elevation: Double? = null
    var time: DateTime? = null
    var name: String? = null
    var desc: String? = null
}

class GPXParser {

    /** Reads the stream to its end and closes it; a document whose root is not `gpx` gives null. */
    fun parse(input: InputStream?): Gpx? = input?.use { stream ->
        val parser = Xml.newPullParser()
        parser.setInput(stream, null)
        if (parser.nextTag() != XmlPullParser.START_TAG || parser.name != "gpx") return null
        val gpx = Gpx()
        var point: Point? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.END_TAG && parser.name in POINT_TAGS) point = null
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "trk" -> gpx.tracks.add(Track())
                "trkseg" -> gpx.tracks.lastOrNull()?.trackSegments?.add(TrackSegment())
                "rte" -> gpx.routes.add(Route())
                in POINT_TAGS -> {
                    point = Point(parser.getAttributeValue(null, "lat").toDouble(), parser.getAttributeValue(null, "lon").toDouble())
                    when (parser.name) {
                        "trkpt" -> gpx.tracks.lastOrNull()?.trackSegments?.lastOrNull()?.trackPoints?.add(point)
                        "rtept" -> gpx.routes.lastOrNull()?.routePoints?.add(point)
                        else -> gpx.wayPoints.add(point)
                    }
                }
                "ele" -> point?.elevation = parser.nextText().trim().toDouble()
                "time" -> point?.time = DateTime.parse(parser.nextText().trim())
                "name" -> point?.name = parser.nextText()
                "desc" -> point?.desc = parser.nextText()
            }
        }
        gpx
    }

    private companion object {
        val POINT_TAGS = setOf("trkpt", "rtept", "wpt")
    }
}
