/*
 * Collects view resource ids as properties of a single object so that screens can reach them in
 * one place. Each property only returns the generated R.id constant; no lookup is done and no
 * state is kept.
 */
package ui

import com.jallalio.justdrawit.R

/**
 * Ids of the views the screens look up.
 */
object ViewIds {
    /**
     * The only id here that is outside the map-screen group below.
     */
    val aboutList = R.id.about_list

    // The map screen (map_base_fragment).
    val adView = R.id.adView
    /**
     * Each property has the same name as its R.id entry, so renaming a view id means renaming its
     * property here too.
     */
    val bottomSheet = R.id.bottomSheet
    val closeElevationButton = R.id.closeElevationButton
    val distanceBubble = R.id.distanceBubble
    val distanceTextView = R.id.distanceTextView
    /**
     * The entries are kept in alphabetical order of their names.
     */
    val drawFab = R.id.drawFab
    val drawingOverlay = R.id.drawingOverlay
    val elevationBottomSheet = R.id.elevationBottomSheet
    val elevationChart = R.id.elevationChart
    val elevationGainText = R.id.elevationGainText
    val elevationInfoLayout = R.id.elevationInfoLayout
    val elevationLossText = R.id.elevationLossText
    val elevationMaxText = R.id.elevationMaxText
    val elevationMinText = R.id.elevationMinText
    val emptyStateLayout = R.id.emptyStateLayout
    val fabMenuBackground = R.id.fabMenuBackground
    val finishButton = R.id.finishButton
    val followFab = R.id.followFab
    val gpxButton = R.id.gpxButton
    val jdiPlaceAutoCompleteFragment = R.id.jdiPlaceAutoCompleteFragment
    val locationFab = R.id.locationFab
    val loopIndicator = R.id.loopIndicator
    val mapTypeSelectorFab = R.id.mapTypeSelectorFab
    val mapTypeSelectorView = R.id.mapTypeSelectorView
    val menuButton = R.id.menuButton
    val navigateButton = R.id.navigateButton
    val notificationButton = R.id.notificationButton
    /**
     * Resource ids are shared across layouts by name, so this id alone does not say which screen's
     * progress bar it finds.
     */
    val progressBar = R.id.progressBar
    val recenterFab = R.id.recenterFab
    val resetButton = R.id.resetButton
    val resetRouteFab = R.id.resetRouteFab
    val routeAlternativesButton = R.id.routeAlternativesButton
    val routeEndCap = R.id.routeEndCap
    val routeNameTextView = R.id.routeNameTextView
    val saveRouteButton = R.id.saveRouteButton
    val searchFab = R.id.searchFab
    val snapFab = R.id.snapFab
    val startButton = R.id.startButton
    val stopFab = R.id.stopFab
    val timeTextView = R.id.timeTextView
    val topLayout = R.id.topLayout
    val trafficFab = R.id.trafficFab
    val zoomFab = R.id.zoomFab
}
