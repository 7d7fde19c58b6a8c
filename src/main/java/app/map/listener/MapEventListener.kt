package app.map.listener

import android.net.Uri
import activity.ActivityType
import activity.GeoPoint
import activity.Route
import activity.RouteMarker
import app.route.elevation.RouteElevationInfoViewModel
import java.io.File
import s3.k_2
import u3.c_2

/**
 * Callbacks raised by the map and its editing UI. Every member is abstract, so an implementer must
 * override all of them, including ones it ignores.
 */
interface MapEventListener {

    fun onCameraMoved(zoom: Float, maxZoom: Float)

    fun onScaleChanged(minZoom: Float, maxZoom: Float)

    /**
     * k_2 and c_2 are taken as they stand. The enabled flag is passed straight through alongside
     * the elevation info.
     */
    fun onRouteLoaded(route: k_2, listener: c_2, info: RouteElevationInfoViewModel, enabled: Boolean)

    /**
     * segmentIndex picks the segment whose points and distance are reported.
     */
    fun onRouteSegmentChanged(points: MutableList<GeoPoint>, distance: Float, segmentIndex: Int)

    fun onPointsChanged(points: MutableList<GeoPoint>)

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

    fun onMapSizeChanged(width: Int, height: Int)

    fun onErrorMessage(description: String)

    fun onItemChosen(id: String, stringId: Int)

    fun onImportRequested()

    fun onStartRequested()

    fun onRestoreRequested()

    fun onPurchaseRequested()

    fun onSearchSubmitted(query: String)

    fun onSelectionChanged(selectedItems: MutableList<GeoPoint>)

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

    fun onLayersRequested()

    fun onDismissed()

    fun onRotateRequested()

    fun onZoomOutRequested()

    fun onProgressChanged(progress: Int)

    fun onRecentRequested()

    fun onMenuOpened()

    fun onMoreRequested()
}
