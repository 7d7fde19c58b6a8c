/*
 * Reads a GPX document from a file or content URI and turns it into a walking Route: track
 * segments become segments, or route points do when there are no tracks, and waypoints become
 * markers. Any exception is recorded and yields a failure, as does a document with neither
 * segments nor markers.
 */
package app.usecase

import activity.ActivityType
import activity.GeoPoint
import activity.Route
import activity.RouteMarker
import activity.Segment
import activity.segmentsLength
import analytics.AnalyticsTracker
import android.content.ContentResolver
import android.net.Uri
import app.analytics.ImportGpxEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.ticofab.androidgpxparser.parser.GPXParser
import java.io.File
import result.Result
import result.failure
import result.success
import usecase.UseCase

class GpxImporter(
    private val contentResolver: ContentResolver,
    private val tracker: AnalyticsTracker,
) : UseCase<Uri, Result<Unit, Route>>() {

    override suspend fun execute(input: Uri): Result<Unit, Route> {
        tracker.logEvent(ImportGpxEvent)
        return try {
            // File URIs are opened from their path directly, while other schemes go through the
            // content resolver.
            val inputStream = if (input.scheme == ContentResolver.SCHEME_FILE) {
                val file = File(input.path.orEmpty())
                file.inputStream()
            } else {
                contentResolver.openInputStream(input)
            }

            val gpx = GPXParser().parse(inputStream) ?: return Unit.failure()
            val tracks = gpx.tracks
            val wayPoints = gpx.wayPoints
            val segments = if (!tracks.isNullOrEmpty()) {

                tracks.flatMap { track ->
                    track.trackSegments.map { trackSegment ->
                        val points = trackSegment.trackPoints.map {
                            // Track points without a time get the current time at import.
                            GeoPoint(it.latitude.toDouble(), it.longitude.toDouble(), it.elevation, 0, it.time?.millis ?: System.currentTimeMillis())
                        }
                        Segment(points)
                    }
                }
            } else {
                // Route points are used only when there are no tracks, and they carry no time.
                gpx.routes?.map { gpxRoute -> Segment(gpxRoute.routePoints.map { GeoPoint(it.latitude.toDouble(), it.longitude.toDouble(), it.elevation) }) } ?: emptyList()
            }

            val markers = wayPoints?.map {
                // Missing waypoint names and descriptions become empty strings.
                RouteMarker(GeoPoint(it.latitude.toDouble(), it.longitude.toDouble(), it.elevation), it.name.orEmpty(), it.desc.orEmpty())
            } ?: emptyList()


            // Distance comes from the segments alone, so markers add nothing to it.
            if (segments.isEmpty() && markers.isEmpty()) Unit.failure() else Route(segments = segments, markers = markers, activityType = ActivityType.Walking, distance = segmentsLength(segments)).success()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Unit.failure()
        }
    }
}
