/*
 * Declares the map screen operations used for the route map: switching the map type, tile source
 * and style, showing search, places, perimeters and the user's location, toggling the banner, the
 * selectors and the upgrade buttons, and confirming marker deletion.
 */
package app.map

import activity.GeoPoint
import activity.Perimeter

interface RouteMapView {
    fun setMapType(mapType: Int)
    fun showPerimeters(perimeters: List<Perimeter>)
    fun showBanner()
    fun resetView()
    fun showSearch()
    fun hideMapTypeSelector()
    fun hideBanner()
    fun disableEditButtons()
    fun showMapTypeSelector()
    fun setTileSource(tileSource: String)
    fun confirmMarkerDeletion(point: GeoPoint)
    fun showMyLocation()
    fun openPremium()
    fun showPlace(point: GeoPoint, coordinates: String, title: String)
    fun setMapStyle(style: String)
    fun hideUpgradeFabs()
    fun showInterstitial()
    fun dismissEndCapMenu()
    fun closeMenu()
}
