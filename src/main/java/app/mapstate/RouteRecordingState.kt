/*
 * Turns touch gestures into a new segment of the route being drawn. A Down event starts the stroke
 * and shows the distance bubble. Move events then add points once the touch has moved enough. Up
 * closes the stroke into a Segment and moves to RouteEditState with the extended route. Each new
 * point carries the cumulative distance and a timestamp derived from the pace. The on-screen line
 * is always the route's existing points followed by the stroke's points. onConfirm and closeRoute
 * end drawing.
 */
package app.mapstate

import activity.GeoPoint
import activity.Route
import activity.Segment
import activity.distanceBetween
import activity.getStartPoint
import activity.routeLength
import app.analytics.EncourageSaveDialogShownEvent
import app.map.TouchEvent
import app.units.DistanceFormatter
import app.units.SpeedFormatter
import com.jallalio.justdrawit.R
import kotlin.math.abs
import kotlin.math.roundToInt

internal class RouteRecordingState(
        bundle: MapStateBundle,
        private var route: Route = Route(activityType = bundle.localDataSource.activityType)
) : MapState(bundle) {
    /**
     * These are the route's points at construction; stroke points are drawn after them.
     */
    private val routePoints: List<GeoPoint> = route.geoPoints
    /**
     * These are the points of the current stroke; they become the new Segment on Up.
     */
    private val points: ArrayList<GeoPoint> = arrayListOf()
    /**
     * This is set only on Down. appendPoint drops any point equal to it, so a Move or Up at
     * exactly the Down position adds nothing.
     */
    private var lastPoint: GeoPoint? = null

    /**
     * The count starts at the existing route length, so new points continue the route's distances.
     */
    private var totalDistance = routeLength(route)
    private var lastBucket = 0

    private val pace: Float = SpeedFormatter.getPaceValue(route.activityType.getSpeed(), route.activityType, localDataSource.activityType,
            deviceProvider)
    private var lastX: Float = 0f
    private var lastY: Float = 0f

    private fun drawRoute() {
        if (route.isEmpty()) {
            return
        }

        actions.drawRoute(route, localDataSource.routeWidth, localDataSource.routeColor, localDataSource.routePattern)
    }

    /**
     * A change of at least 2 on either axis counts as movement. lastX and lastY advance only when
     * it does, so small jitter adds up against the last accepted position. For example, with lastX
     * at 10, x = 11.5 is ignored and x = 12 is accepted.
     */
    private fun movedEnough(event: TouchEvent): Boolean {
        val moved = abs(lastX - event.x) >= 2 || abs(lastY - event.y) >= 2
        if (moved) {
            lastX = event.x
            lastY = event.y
        }
        return moved
    }

    private fun toRoutePoint(point: GeoPoint): GeoPoint {
        // Synthetic time offset: distance 500 with pace 2.0 gives 500 / 2.0 * 1000 = 250000 added
        // to route.created.
        val timeOffset = ((totalDistance / pace) * 1000).roundToInt()
        return point.copy(distance = totalDistance, time = route.created + timeOffset)
    }

    private fun appendPoint(point: GeoPoint) {
        if (lastPoint == point) {
            return
        }
        val previousPoint = points.lastOrNull()
        // The distance is measured from the stroke's previous point, or counted as 0 when the
        // stroke has no points yet.
        val distance = previousPoint?.let { distanceBetween(it, point) } ?: 0

        totalDistance += distance
        points += toRoutePoint(point)

        actions.updateRoutePoints(routePoints + points)
    }

    override fun onConfirm(): MapState {
        actions.tintDrawFab(iconColorRes = R.color.colorIcons, backgroundColorRes = R.color.colorAccent)
        actions.hideSnapFab()
        actions.hideDrawingOverlay()
        actions.unlockDrawer()
        actions.showMapControls()
        // A route without segments has nothing to edit, so confirming returns to ReadyState.
        return if (route.hasSegments()) {
            RouteEditState(bundle, route)
        } else {
            ReadyState(bundle)
        }
    }

    override fun onMapEvent(event: TouchEvent, position: GeoPoint): MapState {
        // Up is never dropped by this check, so a stroke still closes when the finger did not
        // move.
        if (movedEnough(event).not() && event !is TouchEvent.Up) {
            return this
        }

        when (event) {
            is TouchEvent.Down -> {
                lastPoint = position

                val startPoint = getStartPoint(route)
                lastBucket = totalDistance / unitMeters
                // This adds the gap from getStartPoint(route) to the touch, or 0 when
                // getStartPoint returns null.
                totalDistance += startPoint?.let { distanceBetween(it, position) } ?: 0
                val pushPoint = toRoutePoint(position)

                // drawRoute does nothing for an empty route, so the first stroke draws only
                // through updateRoutePoints.
                drawRoute()
                points += pushPoint
                actions.updateRoutePoints(routePoints + points)
                actions.setDistanceBubbleText(DistanceFormatter.formatDistance(totalDistance, deviceProvider, localDataSource.isDistanceHighAccuracy))
                actions.showDistanceBubbleAt(event.rawX, event.rawY)
                actions.hideRouteSheet()
                actions.hideDrawFab()
                actions.hideStopFab()
            }
            is TouchEvent.Move -> {
                appendPoint(position)
                actions.showDistanceBubbleAt(event.rawX, event.rawY)
                actions.setDistanceBubbleText(DistanceFormatter.formatDistance(totalDistance, deviceProvider, localDataSource.isDistanceHighAccuracy))
                actions.moveDistanceBubble(event.rawX, event.rawY)
            }
            is TouchEvent.Up -> {
                appendPoint(position)
                actions.panTo(points.last())

                // The marker promo wins over the save dialog. The save dialog shows only above
                // 4000 and only when the marker tutorial is not due. Between 2000 and 4000, only
                // the promo can appear.
                if (totalDistance > MIN_DISTANCE_ALMOST_THERE_THRESHOLD && localDataSource.shouldShowMarkerTutorial()) {
                    actions.showMarkerPromo()
                } else if (totalDistance > MIN_DISTANCE_WARNING_THRESHOLD && localDataSource.shouldEncourageSaveShare()) {
                    tracker.logEvent(EncourageSaveDialogShownEvent)
                    actions.showEncourageSaveDialog()
                }

                // The whole stroke becomes one Segment appended to the route, and the route
                // distance is set to the running total.
                return RouteEditState(bundle, route.copy(distance = totalDistance, segments = route.segments + Segment(points)))
            }
            is TouchEvent.Unknown -> Unit
        }
        return this
    }

    override fun closeRoute(): MapState {
        actions.hideRouteSheet()
        actions.clearRoutes()
        return ReadyState(bundle)
    }

    companion object {
        const val MIN_DISTANCE_WARNING_THRESHOLD = 4000
        const val MIN_DISTANCE_ALMOST_THERE_THRESHOLD = 2000
    }
}
