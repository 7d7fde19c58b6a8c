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
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jallalio.justdrawit.data.repository.entity.SnapRequestEntity
import com.jallalio.justdrawit.data.repository.entity.graphhopper.EncodedPath
import com.jallalio.justdrawit.data.repository.entity.graphhopper.GraphHopperSnapResponseEntity

class JustDrawItRouter(private val tracker: AnalyticsTracker) : Router {

    private val service: JustDrawItService = createRetrofit(url = "https://api.routesnap.example").b(JustDrawItService::class.java)

    /**
     * Points pass through unsimplified, so chunkPoints only splits them. For example, 450 points
     * give chunks of 200, 200 and 50.
     */
    override val maxPoints: Int = 200
    override fun simplifyPoints(points: List<GeoPoint>): List<GeoPoint> {
        return points
    }

    /**
     * Snaps the request's points to the road network. An unsuccessful response yields an empty path;
     * a failure is reported and mapped to [Choice.ChoiceNone].
     */
    fun snap(p: SnapRequestEntity): o1.a_2<Choice, PointsHolder> {
        // Building the request body is inside the try, so it is reported like any other failure if
        // it throws.
        val attempt: o1.h_2<GraphHopperSnapResponseEntity> = try {
            // The apiKey is derived from a fixed message by HmacSigner.
            val hashedApiSecret = HmacSigner.hmacSha256Hex(msg = "4.1.7")
            val result = service.snap(
                apiKey = hashedApiSecret,
                points = p.toGpxBody(),
                profile = p.vehicle,
            ).d()
            val entity = if (result.d()) {
                // A null body throws here and is caught below, so it is reported as a failure.
                result.a()!!
            } else {
                // One path with an empty encoding stands in, so only thrown errors reach the error
                // branch.
                GraphHopperSnapResponseEntity(
                    paths = listOf(
                        EncodedPath(points = "")
                    )
                )
            }
            o1.h_2.c_2(entity)
        } catch (e: Throwable) {
            o1.h_2.b_2(e)
        }
        return attempt.b { ex ->
            tracker.logEvent(analyticsEvent = SnapChunkErrorEvent, bundle = Bundle().apply {
                putInt("points", p.points.size)
                // A throwable without a message is logged with an empty error string.
                putString("error", ex.message ?: "")
            })
            FirebaseCrashlytics.getInstance().recordException(ex)
            Choice.ChoiceNone
        }
    }

    companion object
}
