package app.map

import activity.GeoPoint
import activity.Perimeter

/**
 * Operations the route map screen exposes; callers change the map only through these methods.
 */
interface RouteMapView {
    fun setMapType(mapType: Int)
    fun setMarkers(perimeters: List<Perimeter>)
    fun zoomToFit()
    fun resetView()
    fun removeLastPoint()
    fun clearRoute()
    fun enableEditing()
    fun disableEditing()
    fun pauseUpdates()
    fun showTitle(title: String)
    fun selectRoute(point: GeoPoint)
    fun clearSelection()
    fun hideDialogs()
    fun showRouteDialog(point: GeoPoint, coordinates: String, title: String)
    fun showMessage(message: String)
    fun hideOverlay()
    fun refresh()
    fun loadMap()
    fun closeMenu()
}
