package app.map.listener

import android.net.Uri
import activity.ActivityType
import activity.GeoPoint
import activity.Route
import activity.RouteMarker
import app.route.elevation.RouteElevationInfoViewModel
import java.io.File
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight

/**
 * Callbacks raised by the map and its editing UI. Every member is abstract, so an implementer must
 * override all of them, including ones it ignores.
 */
interface MapEventListener {

    fun onCameraMoved(zoom: Float, maxZoom: Float)

    fun onScaleChanged(minZoom: Float, maxZoom: Float)

    /**
     * The chart's data set and first highlight, and the elevation figures; the last flag is true
     * when the chart has no elevation to show.
     */
    fun onRouteLoaded(dataSet: LineDataSet, highlight: Highlight?, elevationInfo: RouteElevationInfoViewModel?, showEmptyState: Boolean)

    /**
     * segmentIndex picks the segment whose points and distance are reported.
     */
    fun onRouteSegmentChanged(points: List<GeoPoint>, distance: Float, segmentIndex: Int)

    fun onPointsChanged(points: List<GeoPoint>)

    fun onPointAdded(point: GeoPoint)

    fun onPointDeleted(point: GeoPoint)

    fun onTapped()

    fun onModeChanged(mode: RouteMarker)

    fun onMarkerMoved(mode: GeoPoint)

    fun onWidthChanged(lineArrowViewWidth: Int, position: GeoPoint)

    fun onTagsChanged(content: String, description: String)

    fun onTimeTick(elapsed: Long)

    fun onResumeRequested()

    fun onPauseRequested()

    fun onAccepted()

    fun onPointSelected(point: GeoPoint)

    fun onMarkerRenamed(marker: GeoPoint, title: String)

    fun onLabelsChanged(input: String, hint: String)

    fun onToolSelected(mode: ActivityType)

    fun onColorSelected(position: Int)

    fun onMarkerRemoved(marker: GeoPoint)

    fun onPlayRequested()

    fun onExportRequested()

    fun onBackRequested()

    fun onCancelled()

    fun onNameSubmitted(text: String)

    fun onClearRequested()

    /**
     * The second parameter is named type but is typed Float.
     */
    fun onRouteExported(route: Route, type: Float, points: Int, id: String)

    fun onRetryRequested()

    fun onDoneRequested()

    fun onFileSaved(file: File)

    fun onMapSizeChanged(colorIcons: Int, colorRoute: Int)

    fun onErrorMessage(description: String)

    fun onItemChosen(id: String, stringId: Int)

    fun onImportRequested()

    fun onStartRequested()

    fun onRestoreRequested()

    fun onPurchaseRequested()

    fun onSearchSubmitted(query: String)

    fun onSelectionChanged(selectedItems: List<GeoPoint>)

    fun onConfirmRequested()

    fun onCloseRequested()

    fun onStopRequested()

    fun onShowRequested()

    fun onHideRequested()

    fun onHelpClosed()

    /**
     * onContent defaults to false. Under Kotlin rules, an override inherits this default and may
     * not declare its own.
     */
    fun centerRoute(route: Route, onContent: Boolean = false)

    fun onFullscreenToggled()

    fun onZoomInRequested()

    fun onMarkerEdited(marker: GeoPoint, toRgbHex: String, toHtmlString: String)

    fun onLockToggled()

    fun onSnapToggled()

    fun onRedoRequested()

    fun onUndoRequested()

    fun onHelpRequested()

    fun onMarkerSelected(marker: GeoPoint)

    fun onQueryChanged(query: String)

    fun onImageLoaded(uri: Uri, imageHeight: Int)

    fun onLocateRequested()

    fun onResetRequested()

    fun onCopyRequested()

    fun onPanelClosed()

    fun onEditRequested()

    fun onNewRouteRequested()

    fun onDeleteRequested()

    fun onFileImported(path: File)

    /**
     * The date arrives already formatted, so an implementer must not reformat it.
     */
    fun onRouteDetailsShown(currentRoute: Route, distance: Float, duration: Int, formattedDate: String)

    fun refresh()

    fun onTitleChanged(title: String)

    fun onMapTypeRequested()

    fun onNextRequested()

    fun onShareRequested()

    fun onUriReceived(uri: Uri)

    fun onSettingsOpened()

    fun onLanguageSelected(currentLanguage: String)

    fun onLayoutRequested()

    fun allowScreenOff()

    fun showStopFab()

    fun onLayersRequested()

    fun onDismissed()

    fun onRotateRequested()

    fun onZoomOutRequested()

    fun onProgressChanged(progress: Int)

    fun onRecentRequested()

    fun onMenuOpened()

    fun onMoreRequested()

    fun onRouteFlagChanged(route: Route, withPadding: Boolean)

    fun loadMap()

    fun disableEditing()

    fun openFabMenu()

    fun resetSaveButton()

    fun onGpxReady()

    fun onNavigationLoading()

    fun onSnapLoading()

    fun showGenericError()

    fun showUpgrade()

    fun showSaveRouteDialog(routeName: String)

    fun showAddMarkerDialog(geoPoint: GeoPoint)

    fun showMarkerDialog(marker: RouteMarker)

    fun onActivityTypeChanged(currentActivityType: ActivityType)

    fun showUndoButton()

    fun hideUndoButton()

    fun showLoopIndicator()

    fun hideLoopIndicator()

    fun showRouteUpdated()
}
