/*
 * Shows the elevation chart and stats for a route. On creation it hides the drawing controls and
 * asks IsSnapAvailable for a selection. Depending on the selection, it either saves and updates
 * the route before charting or charts the current route at once. Chart entries come from each geo
 * point's elevation, converted to display units. Selecting a chart point moves the elevation
 * marker, then either centers on that point or fits the whole route, depending on followMode.
 * onResume returns to RouteEditState with whichever route this state holds.
 */
package app.mapstate

import activity.ElevationInfo
import activity.GeoPoint
import activity.Route
import activity.Selection
import app.route.elevation.RouteElevationInfoViewModel
import app.units.DistanceFormatter
import app.units.DistanceValueFormatter
import app.usecase.ElevationRangeCalculator
import app.usecase.IsSnapAvailable
import app.usecase.ParallelUseCase
import app.usecase.RouteProgressUpdater
import app.usecase.SaveRouteUseCase
import arrow.core.Either
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.jallalio.justdrawit.R
import result.Result

internal class RouteStatsState(
        bundle: MapStateBundle,
        private var route: Route
) : MapState(bundle) {
    /**
     * This becomes true once onMapLoaded runs. Until then, chart selections fit the whole route
     * instead of centering on the point.
     */
    private var followMode: Boolean = false

    init {
        actions.hideDrawFab()
        actions.hideStopFab()
        actions.hideRouteSheet()
        actions.hideEndCap()

        // Only SelectionById or SelectionAll triggers loadRoute; other successful values draw the
        // chart with elevation off, while a failure draws it with elevation on.
        IsSnapAvailable(localDataSource, billingClient, tracker, remoteConfig)(Unit) { either ->
            when (either) {
                is Result.Success -> when (either.value) {
                    is Selection.SelectionById, is Selection.SelectionAll -> loadRoute()
                    else -> refreshChart(false)
                }
                is Result.Failure -> refreshChart()
            }
        }
    }

    override fun onResume(): MapState {
        actions.removeElevationMarker()
        actions.hideElevationSheet()

        // Editing resumes on this state's route, which is the use case's returned route if
        // loadRoute succeeded.
        return RouteEditState(bundle, route, false)
    }

    override fun onMapLoaded(): MapState {
        followMode = true
        return this
    }

    override fun selectChartPoint(geoPoint: GeoPoint): MapState {
        val distanceFormatted = DistanceFormatter.formatDistance(geoPoint.distance, deviceProvider, localDataSource.isDistanceHighAccuracy)
        actions.moveElevationMarker(geoPoint, distanceFormatted)

        if (followMode) {
            actions.centerOn(geoPoint)
        } else {
            actions.fitRoute(route, false)
        }

        return this
    }

    private fun showFirstPoint() {
        if (route.geoPoints.isEmpty()) {
            return
        }

        actions.addElevationMarker(route.geoPoints.first())
    }

    /**
     * The dataset is a filled bezier line with no circles or value labels, and only a vertical
     * highlight line. Its colours and fill drawable come from resourcesProvider.
     */
    private fun buildElevationChart(data: ArrayList<Entry>): LineDataSet {
        return LineDataSet(data, "elevation").also {
            it.setDrawValues(false)
            it.setDrawCircles(false)
            it.setDrawHorizontalHighlightIndicator(false)
            it.setDrawFilled(true)
            it.setCircleColor(-1)
            it.setColor(resourcesProvider.getColor(R.color.colorPrimaryDark))
            it.setHighLightColor(resourcesProvider.getColor(R.color.colorAccent))
            it.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            it.setLineWidth(2f)
            it.setFillDrawable(resourcesProvider.getDrawable(R.drawable.bg_gradient_chart))
            it.setDrawVerticalHighlightIndicator(true)
            it.setHighlightLineWidth(1.5f)
            it.setValueTextColor(resourcesProvider.getColor(R.color.black))
        }
    }

    private fun loadRoute() {
        actions.hideElevationSheet()
        actions.removeElevationMarker()
        actions.showProgress()

        // ParallelUseCase combines SaveRouteUseCase with the elevation range calculator and the
        // progress updater. Its result is an Either whose Right holds a Route.
        val useCase = ParallelUseCase(SaveRouteUseCase(localDataSource, repository, tracker), listOf(ElevationRangeCalculator(), RouteProgressUpdater(localDataSource, deviceProvider)))
        useCase(route) { result ->
            actions.hideProgress()

            when (result) {
                is Either.Right -> {
                    // Later chart and elevationInfo reads use the returned route; on Left the old
                    // route is kept but the chart is still refreshed.
                    route = result.b
                    refreshChart()
                }
                is Either.Left -> refreshChart()
            }
        }
    }

    /**
     * Gain, loss, maximum and minimum each pass through the same unit conversion and formatting.
     */
    private fun buildElevationInfo(elevationInfo: ElevationInfo): RouteElevationInfoViewModel {
        return RouteElevationInfoViewModel(
                gain = DistanceValueFormatter.formatDistanceValue(DistanceValueFormatter.toUnitDistance(elevationInfo.gain, deviceProvider), deviceProvider, true),
                loss = DistanceValueFormatter.formatDistanceValue(DistanceValueFormatter.toUnitDistance(elevationInfo.loss, deviceProvider), deviceProvider, true),
                maximum = DistanceValueFormatter.formatDistanceValue(DistanceValueFormatter.toUnitDistance(elevationInfo.maximum, deviceProvider), deviceProvider, true),
                minimum = DistanceValueFormatter.formatDistanceValue(DistanceValueFormatter.toUnitDistance(elevationInfo.minimum, deviceProvider), deviceProvider, true)
        )
    }

    /**
     * The default is true. Only a successful IsSnapAvailable result other than SelectionById or
     * SelectionAll passes false.
     */
    private fun refreshChart(isElevationToggled: Boolean = true) {
        showFirstPoint()
        updateChart(isElevationToggled)
    }

    private fun updateChart(isElevationToggled: Boolean) {
        val elevationData = arrayListOf<Entry>()

        // This holds the first point that has an elevation, and stays null when no point has one.
        var firstElevation: Highlight? = null
        var lastElevation = 0.0

        // Every geo point yields exactly one entry at its index, so chart x-values line up with
        // route.geoPoints. A point without elevation repeats the last known value, or 0 before any
        // is seen. For example, elevations null, 120, null chart as 0, 120, 120, after unit
        // conversion.
        route.geoPoints.forEachIndexed { index, geoPoint ->
            geoPoint.elevation?.let {
                lastElevation = it
                val newElevation = DistanceValueFormatter.toUnitDistance(it, deviceProvider)
                if (firstElevation == null) {
                    firstElevation = Highlight(index.toFloat(), newElevation, 0)
                }
                elevationData.add(Entry(index.toFloat(), newElevation, geoPoint))
            } ?: elevationData.add(Entry(index.toFloat(), DistanceValueFormatter.toUnitDistance(lastElevation, deviceProvider), geoPoint))
        }

        // Zero counts as missing here, so a route whose elevations are all 0 or null is treated as
        // having none.
        val hasElevation = route.geoPoints.any { it.elevation != null && it.elevation != 0.0 }
        val elevationChart = buildElevationChart(elevationData)
        // This is null when the route has no elevationInfo, in which case no stats are passed on.
        val elevationInfoViewModel = route.elevationInfo?.let(::buildElevationInfo)

        // The last argument is true when there are no entries, no non-zero elevation, or the
        // elevation toggle is off.
        actions.onRouteLoaded(elevationChart, firstElevation,
                elevationInfoViewModel, elevationData.isEmpty() || hasElevation.not() || isElevationToggled.not())
    }
}
