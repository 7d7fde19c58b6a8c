/*
 * Lists what the saved-routes screen can be told to do: show or hide progress, messages and empty
 * states, display collections, routes and saved items, and carry out exports, file opening,
 * sharing and navigation. Every display change reaches the screen through these methods.
 */
package savedroutes

import activity.RouteCollection
import activity.Route
import activity.SavedRoute
import android.net.Uri
import java.io.File

interface CollectionsView {
    fun showProgress()
    fun hideProgress()
    fun showMessage(title: String, message: String)
    fun goBack()
    fun showCollections(collections: List<RouteCollection>)
    fun showImage(uri: Uri)
    fun hideListProgress()
    fun close()
    fun showLoading()
    fun showExportProgress()
    fun showRouteList()
    fun showEmptyState()
    /**
     * Passes the route's id along with the ids of the collections it is in and the whole collection
     * list.
     */
    fun chooseCollections(routeId: Long, selectedIds: List<Long>, collections: List<RouteCollection>)
    fun showItems(items: List<SavedRoute>)
    fun showEmptyCollection(name: String)
    fun hideEmptyState()
    fun showRetry()
    fun showError()
    fun openFile(uri: Uri)
    fun showRoute(route: Route)
    fun showRoutes(routes: List<Route>)
    fun showNoMatches()
    fun clearSelection()
    fun shareGpxFile(file: File)
    fun hideKeyboard()
    fun onRouteCollectionsChanged()
    fun showExportSuccess()
    fun showRouteLink(uri: Uri)
    /**
     * The file defaults to null, so callers can report success without passing one.
     */
    fun showDownloadGpxSuccess(file: File? = null)
}
