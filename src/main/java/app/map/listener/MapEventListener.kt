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

    fun moveDistanceBubble(zoom: Float, maxZoom: Float)

    fun showDistanceBubbleAt(minZoom: Float, maxZoom: Float)

    /**
     * The chart's data set and first highlight, and the elevation figures; the last flag is true
     * when the chart has no elevation to show.
     */
    fun onRouteLoaded(dataSet: LineDataSet, highlight: Highlight?, elevationInfo: RouteElevationInfoViewModel?, showEmptyState: Boolean)

    /**
     * segmentIndex picks the segment whose points and distance are reported.
     */
    fun showEraseLine(points: List<GeoPoint>, distance: Float, segmentIndex: Int)

    fun updateEraseLine(points: List<GeoPoint>)

    fun centerOn(point: GeoPoint)

    fun onPointDeleted(point: GeoPoint)

    fun onTapped()

    fun onModeChanged(mode: RouteMarker)

    fun panTo(mode: GeoPoint)

    fun addKmMarker(lineArrowViewWidth: Int, position: GeoPoint)

    fun showDrawFabHint(content: String, description: String)

    fun saveSnapshot(elapsed: Long)

    fun hideDrawingOverlay()

    fun unlockDrawer()

    fun hideMapControls()

    fun addElevationMarker(point: GeoPoint)

    fun moveElevationMarker(marker: GeoPoint, title: String)

    fun showEndCapHint(input: String, hint: String)

    fun onToolSelected(mode: ActivityType)

    fun showCo2Dialog(position: Int)

    fun showEndCap(marker: GeoPoint)

    fun onPlayRequested()

    fun showSnapFab()

    fun showSaveProgress()

    fun onCancelled()

    fun showDistance(text: String)

    fun hideElevationSheet()

    /**
     * The second parameter is named type but is typed Float.
     */
    fun drawAlternateRoute(route: Route, type: Float, points: Int, id: String)

    fun showUpgradeOrAdDialog()

    fun closeFabMenu()

    fun shareGpxFile(file: File)

    fun tintDrawFab(colorIcons: Int, colorRoute: Int)

    fun showEtaHint(description: String)

    fun showEta(id: String, stringId: Int)

    fun showAutoSnapOff()

    fun hideRouteSheet()

    fun onRestoreRequested()

    fun hideResetButton()

    fun onSearchSubmitted(query: String)

    fun updateRoutePoints(selectedItems: List<GeoPoint>)

    fun showProgress()

    fun hideStopFab()

    fun showDrawFab()

    fun showMapControls()

    fun onHideRequested()

    fun onHelpClosed()

    /**
     * onContent defaults to false. Under Kotlin rules, an override inherits this default and may
     * not declare its own.
     */
    fun centerRoute(route: Route, onContent: Boolean = false)

    fun showEncourageSaveDialog()

    fun showDrawingOverlay()

    fun addRouteMarker(marker: GeoPoint, toRgbHex: String, toHtmlString: String)

    fun onLockToggled()

    fun showRouteSheet()

    fun showAutoSnapOn()

    fun lockDrawer()

    fun hideNavigationProgress()

    fun removeMarker(marker: GeoPoint)

    fun showRouteName(query: String)

    fun shareCo2Route(uri: Uri, imageHeight: Int)

    fun hideEndCap()

    fun onResetRequested()

    fun removeEraseLine()

    fun hideSnapFab()

    fun removeElevationMarker()

    fun showSnapIcon()

    fun hideDistanceBubble()

    fun openInNavigationApp(path: File)

    /**
     * The date arrives already formatted, so an implementer must not reformat it.
     */
    fun drawRoute(currentRoute: Route, distance: Float, duration: Int, formattedDate: String)

    fun showInterstitial()

    fun setDistanceBubbleText(title: String)

    fun hideProgress()

    fun onNextRequested()

    fun onShareRequested()

    fun shareRouteLink(uri: Uri)

    fun showGpxProgress()

    fun showSnapTooltip(currentLanguage: String)

    fun keepScreenOn()

    fun allowScreenOff()

    fun showStopFab()

    fun showEndCapMenu()

    fun enableEditButtons()

    fun showRouteSaved()

    fun hideDrawFab()

    fun removeKmMarkersAbove(progress: Int)

    fun clearRoutes()

    fun onMenuOpened()

    fun showMarkerPromo()

    fun fitRoute(route: Route, withPadding: Boolean)

    fun dismissEndCapMenu()

    fun disableEditButtons()

    fun openFabMenu()

    fun resetSaveButton()

    fun hideGpxProgress()

    fun showNavigationProgress()

    fun showSnapProgress()

    fun showGenericError()

    fun showUpgrade()

    fun showSaveRouteDialog(routeName: String)

    fun showAddMarkerDialog(geoPoint: GeoPoint)

    fun showMarkerDialog(marker: RouteMarker)

    fun showActivityTypeDialog(currentActivityType: ActivityType)

    fun showUndoButton()

    fun hideUndoButton()

    fun showLoopIndicator()

    fun hideLoopIndicator()

    fun showRouteUpdated()
}
