/*
 * Checks the text a saved-route row shows: the route length summed across segments, the total
 * distance in kilometres or metres, distance and speed in miles and nautical units, and the ETA
 * with a step estimate. Units are set through AppSettings, which DistanceUnitResolver reads, and
 * strings come from ResourceProvider.
 */
package app.units

import activity.ActivityType
import activity.GeoPoint
import activity.Route
import activity.Segment
import activity.routeLength
import app.data.AppSettings
import app.data.DistanceUnitResolver
import app.resources2.ResourceProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RouteTextTest {
    private val context = RuntimeEnvironment.getApplication()
    private val settings = AppSettings(context)
    private val units = DistanceUnitResolver(settings)
    private val res = ResourceProvider(context)

    // Distance and ETA as a saved-route row shows them, with the settings' pace for the activity.
    @Test
    fun routeLengthDistanceAndEtaText() {
        settings.setDistanceUnits("kilometers")
        settings.setEstimateSteps(true)
        // 0.01 degree of longitude on the equator is about 1113 m; the gap between segments counts.
        val route = Route(
            segments = listOf(
                Segment(listOf(GeoPoint(0.0, 0.0), GeoPoint(0.0, 0.01))),
                Segment(listOf(GeoPoint(0.0, 0.02), GeoPoint(0.0, 0.03)))
            ),
            activityType = ActivityType.Walking
        )
        val length = routeLength(route)
        // Three legs with the gap included give 3340 m; counting only the two drawn legs would
        // give about 2226 m.
        assertEquals(3340, length)
        assertEquals("Total: 3.3 km", DistanceFormatter.formatTotalDistance(length, res, units, false))
        // Passing true as the last argument keeps the figure in metres instead of 3.3 km.
        assertEquals("Total: 3340 m", DistanceFormatter.formatTotalDistance(length, res, units, true))
        // The pace is taken from the settings and depends on both the route's activity type and
        // the chosen one; here the route is walking.
        val pace = SpeedFormatter.getPaceValue(settings.pace, route.activityType, settings.activityType, units)
        // 5 km/h walking: 3340 m in 2405 s, 40 minutes; 3340 m * 1.312 steps
        assertEquals("40 minutes  ~4382 steps",
            TimeEstimateFormatter.formatEta(length, pace, res, route.activityType, settings.isEstimateSteps))
    }

    @Test
    fun unitsAndEtaRules() {
        settings.setDistanceUnits("miles")
        assertEquals(
            listOf("3.1 mi", "320 ft", "9 ft", "10 ft"),
            listOf(5000, 100, 3, 5).map { DistanceFormatter.formatDistance(it, units, false) }
        )
        // The speed passed in is in km/h: 5 km/h is 3.1 mph and, below, 2.7 knots. On the same
        // pattern, 5000 m is 2.70 nmi.
        assertEquals("3.1 mph", SpeedFormatter.formatSpeed(5f, units, needsConversion = true))
        settings.setDistanceUnits("nautical")
        assertEquals("2.7 nmi", DistanceFormatter.formatDistance(5000, units, false))
        assertEquals("2.7 knots", SpeedFormatter.formatSpeed(5f, units, needsConversion = true))

        // At 1 m/s the duration in seconds is the distance.
        val eta = { seconds: Int -> TimeEstimateFormatter.formatEta(seconds, 1f, res, ActivityType.Running, true) }
        // Up to 30 s reads as less than a minute and 31 s as one minute. 3599 s rounds to 60
        // minutes, shown as 1 hour, and 7920 s is 132 minutes. The expected texts carry no step
        // count for running even with steps on.
        assertEquals("Less than a minute ", eta(30))
        assertEquals("1 minute  ", eta(31))
        assertEquals("1 hour  ", eta(3599))
        assertEquals("2 hours 12 minutes  ", eta(7920))
    }
}
