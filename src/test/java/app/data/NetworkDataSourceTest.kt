/*
 * Checks NetworkDataSource's shared routes. A saved route can be read back, equal in every field,
 * through the id the save returns. In this environment, an unknown id and a call to getRoutes()
 * both give Either.Left(Choice.ChoiceNone).
 */
package app.data

import activity.ActivityType
import activity.Choice
import activity.ElevationInfo
import activity.GeoPoint
import activity.Route
import activity.RouteMarker
import activity.Segment
import arrow.core.Either
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkDataSourceTest {

    @Test
    fun sharedRouteRoundTripAndMissingOrSignedOutReads() {
        val source = NetworkDataSource()
        val route = Route(
            id = 7, name = "Loop", created = 1000, distance = 420,
            segments = listOf(
                Segment(listOf(GeoPoint(48.1, 11.5, 520.0), GeoPoint(48.2, 11.6)), isSnapped = true),
                Segment(listOf(GeoPoint(48.2, 11.6), GeoPoint(48.1, 11.5)))
            ),
            markers = listOf(RouteMarker(GeoPoint(48.15, 11.55), "Hut", "water")),
            activityType = ActivityType.Hiking,
            elevationInfo = ElevationInfo(30.0, 25.0, 540.0, 510.0),
            isVIP = true
        )

        // The id is whatever the save returns, and it is used unchanged for the read.
        val id = source.saveSharedRoute(route)
        assertEquals(Either.Right(route), source.getSharedRoute(id))

        // A failed read is returned as a value, not thrown: Left holding ChoiceNone.
        assertEquals(Either.Left(Choice.ChoiceNone), source.getSharedRoute("missing"))
        assertEquals(Either.Left(Choice.ChoiceNone), source.getRoutes())
    }
}
