/*
 * Writes a route as GPX 1.1 text to the given output stream: markers become waypoints, the route's
 * points form one track segment with a time and an optional elevation, and the writer is closed at
 * the end. An analytics event is logged first, and the result is always a success carrying whether
 * writing finished without an IOException.
 */
package app.usecase

import activity.Route
import analytics.AnalyticsTracker
import app.analytics.DownloadGpxEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import result.Result
import result.success
import usecase.UseCase

class GpxExporter(
    private val outputStream: OutputStream,
    private val tracker: AnalyticsTracker,
) : UseCase<Route, Result<Unit, Boolean>>() {
    override suspend fun execute(input: Route): Result<Unit, Boolean> {
        tracker.logEvent(DownloadGpxEvent)
        return writeGpx(input).success()
    }

    private fun writeGpx(route: Route): Boolean {
        // Point times are formatted in UTC with a literal Z suffix, so epoch millis 0 becomes
        // 1970-01-01T00:00:00Z.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        val trackName = if (route.name.isEmpty()) {
            "JustDrawItRoute"
        } else {
            // Each backslash, slash, colon, asterisk, question mark, quote, angle bracket or pipe
            // in the name becomes an underscore.
            Regex("[\\\\/:*?\"<>|]").replace(route.name, "_")
        }
        return try {
            val output = OutputStreamWriter(outputStream)

            fun appendOutput(text: String) {
                output.append(text)
            }

            appendOutput("""<?xml version="1.0" encoding="UTF-8" standalone="no"?>""" + "\n")
            appendOutput(
                "<gpx " + "xmlns=\"http://www.topografix.com/GPX/1/1\" " + "creator=\"Example Studio\" " + "version=\"1.1\" " + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " + " xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">\n",
            )

            // Waypoints are written before the track, each with an escaped name and description.
            route.markers.forEach {
                val name = "<name>${escapeXml(it.name)}</name>"
                val desc = "<desc>${escapeXml(it.description)}</desc>"
                appendOutput(
                    "<wpt lat=\"${it.geoPoint.latitude}\" " + "lon=\"${it.geoPoint.longitude}\">$name$desc</wpt>\n",
                )
            }
            appendOutput("<trk>\n<name>${escapeXml(trackName)}</name>\n<trkseg>\n")
            route.geoPoints.forEach { geoPoint ->
                val elevationGpx = geoPoint.elevation?.let { "<ele>$it</ele>" }.orEmpty()
                val timeString = format.format(Date(geoPoint.time))
                val timeGpx = "<time>$timeString</time>"
                appendOutput("<trkpt lat=\"${geoPoint.latitude}\" lon=\"${geoPoint.longitude}\">$elevationGpx$timeGpx</trkpt>\n")
            }
            appendOutput(
                """</trkseg>
                |</trk>
                |</gpx>""".trimMargin(),
            )
            output.flush()
            // Closing the writer also closes the passed stream, so one exporter can write only
            // once.
            output.close()

            true
        } catch (e: IOException) {
            // The exception is recorded and reported as false inside a success, not as a Failure.
            FirebaseCrashlytics.getInstance().recordException(e)
            false
        }
    }

    // Escapes characters that would break the GPX markup.
    private fun escapeXml(text: String): String =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
}
