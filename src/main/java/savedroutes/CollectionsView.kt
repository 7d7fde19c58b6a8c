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
    fun dismissDialog()
    fun close()
    fun showLoading()
    fun dismissLoading()
    fun showSaveDialog()
    fun showEmptyState()
    /**
     * Passes the toggled id along with the whole current selection and collection list.
     */
    fun updateSelection(id: Long, selectedIds: List<Long>, collections: List<RouteCollection>)
    fun showItems(items: List<SavedRoute>)
    fun showTitle(title: String)
    fun hideEmptyState()
    fun showRetry()
    fun showError()
    fun openFile(uri: Uri)
    fun showRoute(route: Route)
    fun showRoutes(routes: List<Route>)
    fun notifyDataChanged()
    fun clearSelection()
    fun shareGpxFile(file: File)
    fun hideKeyboard()
    fun showDownloadStarted()
    fun showExportSuccess()
    fun showRouteLink(uri: Uri)
    /**
     * file defaults to null, so a caller can report success without a local file to hand.
     */
    fun showDownloadGpxSuccess(file: File? = null)
}
