/*
 * Defines the callbacks that let code outside the map screen drive it: drawing and erasing routes,
 * markers and the end cap, the elevation chart and its marker, distance, ETA and CO2 displays,
 * sharing and exporting, upgrade and ad prompts, and progress indicators. The interface itself
 * holds no state and enforces no call order. Many members come in pairs, such as show/hide,
 * add/remove, lock/unlock and keepScreenOn/allowScreenOff, and the implementer must track which
 * half was called last. The on-prefixed members read as user or lifecycle triggers rather than
 * view commands.
 */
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

interface MapEventListener {

    fun moveDistanceBubble(x: Float, y: Float)

    fun showDistanceBubbleAt(x: Float, y: Float)

    /**
     * The chart's data set and first highlight, and the elevation figures; the last flag is true
     * when the chart has no elevation to show.
     */
    fun onRouteLoaded(dataSet: LineDataSet, highlight: Highlight?, elevationInfo: RouteElevationInfoViewModel?, showEmptyState: Boolean)

    /**
     * The eraser stroke's points, drawn with the given width and colour.
     */
    fun showEraseLine(points: List<GeoPoint>, width: Float, color: Int)

    /**
     * Replaces the points of the stroke created by showEraseLine without restating its width or
     * colour; removeEraseLine ends the stroke.
     */
    fun updateEraseLine(points: List<GeoPoint>)

    fun centerOn(point: GeoPoint)

    fun onPointDeleted(point: GeoPoint)

    fun onTapped()

    fun onModeChanged(mode: RouteMarker)

    fun panTo(point: GeoPoint)

    /**
     * The distance is an Int in the same unit that removeKmMarkersAbove compares against, so the
     * two must stay consistent.
     */
    fun addKmMarker(distance: Int, point: GeoPoint)

    fun showDrawFabHint(title: String, description: String)

    fun saveSnapshot(routeId: Long)

    fun hideDrawingOverlay()

    fun unlockDrawer()

    fun hideMapControls()

    /**
     * Elevation marker lifecycle: add it once, move it as the chart highlight changes with a
     * preformatted distance label, then call removeElevationMarker.
     */
    fun addElevationMarker(point: GeoPoint)

    fun moveElevationMarker(point: GeoPoint, formattedDistance: String)

    fun showEndCapHint(title: String, description: String)

    fun onToolSelected(mode: ActivityType)

    fun showCo2Dialog(co2Amount: Int)

    fun showEndCap(lastPoint: GeoPoint)

    fun onPlayRequested()

    fun showSnapFab()

    fun showSaveProgress()

    fun onCancelled()

    fun showDistance(distance: String)

    fun hideElevationSheet()

    /**
     * Takes the same width, colour and pattern parameters as drawRoute, so the caller decides how
     * the alternate route is told apart from the main one.
     */
    fun drawAlternateRoute(route: Route, width: Float, color: Int, pattern: String)

    fun showUpgradeOrAdDialog()

    fun closeFabMenu()

    fun shareGpxFile(file: File)

    fun tintDrawFab(iconColorRes: Int, backgroundColorRes: Int)

    fun showEtaHint(title: String)

    fun showEta(eta: String, iconRes: Int)

    fun showAutoSnapOff()

    fun hideRouteSheet()

    fun onRestoreRequested()

    fun hideResetButton()

    fun onSearchSubmitted(query: String)

    fun updateRoutePoints(geoPoints: List<GeoPoint>)

    fun showProgress()

    fun hideStopFab()

    fun showDrawFab()

    fun showMapControls()

    fun onHideRequested()

    fun onHelpClosed()

    /**
     * In Kotlin an overriding function cannot redeclare a default, so every implementation
     * inherits onContent = false from here.
     */
    fun centerRoute(route: Route, onContent: Boolean = false)

    fun showEncourageSaveDialog()

    fun showDrawingOverlay()

    fun addRouteMarker(point: GeoPoint, name: String, desc: String)

    fun onLockToggled()

    fun showRouteSheet()

    fun showAutoSnapOn()

    fun lockDrawer()

    fun hideNavigationProgress()

    fun removeMarker(point: GeoPoint)

    fun showRouteName(routeName: String)

    fun shareCo2Route(uri: Uri, co2Amount: Int)

    fun hideEndCap()

    fun onResetRequested()

    fun removeEraseLine()

    fun hideSnapFab()

    fun removeElevationMarker()

    fun showSnapIcon()

    fun hideDistanceBubble()

    fun openInNavigationApp(file: File)

    /**
     * The pattern arrives as a String, so its format is an agreement between caller and
     * implementer.
     */
    fun drawRoute(route: Route, width: Float, color: Int, pattern: String)

    fun showInterstitial()

    fun setDistanceBubbleText(text: String)

    fun hideProgress()

    fun onNextRequested()

    fun onShareRequested()

    fun shareRouteLink(uri: Uri)

    fun showGpxProgress()

    fun showSnapTooltip(info: String)

    fun keepScreenOn()

    fun allowScreenOff()

    fun showStopFab()

    fun showEndCapMenu()

    fun enableEditButtons()

    fun showRouteSaved()

    fun hideDrawFab()

    /**
     * Pairs with addKmMarker: markers whose distance exceeds maxDistance are removed, for example
     * after the route gets shorter.
     */
    fun removeKmMarkersAbove(maxDistance: Int)

    fun clearRoutes()

    fun onMenuOpened()

    fun showMarkerPromo()

    /**
     * Unlike centerRoute, the caller chooses whether padding is applied.
     */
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
