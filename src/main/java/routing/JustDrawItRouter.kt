/*
 * Snaps a request's points through a remote snap service and returns the outcome as an Either. The
 * blocking call's result, or anything it throws, is captured in a Try. A failure is then logged to
 * analytics and Crashlytics and becomes a left Choice.ChoiceNone.
 */
package routing

import activity.Choice
import activity.GeoPoint
import analytics.AnalyticsTracker
import android.os.Bundle
import api.JustDrawItService
import app.analytics.SnapChunkErrorEvent
import app.data.HmacSigner
import app.gpx.PointsHolder
import app.gpx.toGpxBody
import arrow.core.Either
import arrow.core.Try
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jallalio.justdrawit.data.repository.entity.SnapRequestEntity
import com.jallalio.justdrawit.data.repository.entity.graphhopper.EncodedPath
import com.jallalio.justdrawit.data.repository.entity.graphhopper.GraphHopperSnapResponseEntity

class JustDrawItRouter(private val tracker: AnalyticsTracker) : RouteDataSource {

    /**
     * The base URL comes from the snap.base.url system property, with the built-in host as
     * fallback.
     */
    private val service: JustDrawItService = newRetrofit(url = System.getProperty("snap.base.url", "https://api.routesnap.example")).create(JustDrawItService::class.java)

    override val maxPoints: Int = 200
    /**
     * Returns the input unchanged, so no simplification happens here.
     */
    override fun simplifyPoints(points: List<GeoPoint>): List<GeoPoint> {
        return points
    }

    /**
     * Snaps the request's points to the road network. An unsuccessful response yields an empty path;
     * a failure is reported and mapped to [Choice.ChoiceNone].
     */
    override fun snap(request: SnapRequestEntity): Either<Choice, PointsHolder> {
        val attempt: Try<GraphHopperSnapResponseEntity> = try {
            // The apiKey is recomputed on every call from a fixed text.
            val hashedApiSecret = HmacSigner.hmacSha256Hex(text = "4.1.7")
            val result = service.snap(
                apiKey = hashedApiSecret,
                points = request.toGpxBody(),
                profile = request.vehicle,
            ).execute()
            val entity = if (result.isSuccessful) {
                result.body()!!
            } else {
                // A non-successful HTTP response is not treated as an error: it becomes a success
                // holding one path with an empty encoded string.
                GraphHopperSnapResponseEntity(
                    paths = listOf(
                        EncodedPath(points = "")
                    )
                )
            }
            Try.Success(entity)
        } catch (e: Throwable) {
            Try.Failure(e)
        }
        // Only thrown errors reach this lambda, including the exception from !! when a successful
        // response has a null body.
        return attempt.toEither { ex ->
            tracker.logEvent(event = SnapChunkErrorEvent, bundle = Bundle().apply {
                putInt("points", request.points.size)
                // A null exception message is logged as an empty string.
                putString("error", ex.message ?: "")
            })
            FirebaseCrashlytics.getInstance().recordException(ex)
            Choice.ChoiceNone
        }
    }

    companion object
}
