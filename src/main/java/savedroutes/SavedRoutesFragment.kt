/*
 * Acts as the view for a RoutePresenter that is built in onViewCreated. Taps, menu choices,
 * dialogs and activity results become presenter calls, and the presenter answers through the
 * CollectionsView callbacks at the end. Most list refreshes go through applyFilter, which sends
 * the search text, the activity types, the selected collection and the sort order together, so a
 * change to any one of them re-queries with all four. Two system pickers answer through
 * onActivityResult and are told apart by request code. Between each request and its answer,
 * pendingGpxRouteId and pickedImage hold the state.
 */
package savedroutes

import activity.ActivityType
import activity.RouteCollection
import activity.Route
import activity.SavedRoute
import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.base.BaseFragment
import app.billing.BillingManager
import app.data.AppSettings
import app.data.DataRepository
import app.data.DistanceUnitResolver
import app.map.RouteListener
import app.resources2.ResourceProvider
import app.routes.RoutePresenter
import app.ui.util.hide
import app.ui.util.hideFragmentKeyboard
import app.ui.util.loadBitmapFromUri
import app.ui.util.onTextChanged
import app.ui.util.show
import app.ui.util.showToolbarLayout
import auth.google.GoogleSignInHelper
import com.jallalio.justdrawit.R
import config.RemoteConfig
import org.koin.android.ext.android.inject
import sort.AscendingSort
import sort.DescendingSort
import sort.SortOrder
import java.io.File

/**
 * The saved-routes screen: a strip of collections (tap filters the list by one, long-press
 * renames it) above the saved routes, newest first, with a name search. A tap on a route opens
 * it on the map; long-presses pick several to open together. The host activity is the
 * [RouteListener].
 */
class SavedRoutesFragment : BaseFragment(), CollectionsView {

    companion object {
        /**
         * The two codes must differ from each other, because onActivityResult picks its branch by
         * comparing against them.
         */
        private const val CREATE_GPX_REQUEST_CODE = 7301
        private const val PICK_IMAGE_REQUEST_CODE = 7302

        fun newInstance() = SavedRoutesFragment()
    }

    /**
     * Koin resolves each injected service lazily on first access, and here that first access is
     * the presenter construction in onViewCreated.
     */
    private val repository: DataRepository by inject()
    private val localDataSource: AppSettings by inject()
    private val resourcesProvider: ResourceProvider by inject()
    private val deviceProvider: DistanceUnitResolver by inject()
    private val signInClient: GoogleSignInHelper by inject()
    private val tracker: AnalyticsTracker by inject()
    private val remoteConfig: RemoteConfig by inject()
    private val billingClient: BillingManager by inject()

    /**
     * These are assigned in onViewCreated, so a callback that reaches one before the view exists
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: RoutePresenter
    private lateinit var routesAdapter: SavedRouteAdapter
    private lateinit var collectionsAdapter: CollectionsAdapter

    private lateinit var searchEditText: EditText
    private lateinit var emptyLayout: View
    private lateinit var emptyTextView: TextView
    private lateinit var progressBar: View
    private lateinit var openSelectedButton: Button

    /**
     * Cleared in onDetach so that the fragment keeps no reference to its former host.
     */
    private var listener: RouteListener? = null
    /** Set by the ProTier answer: Pro users create collections from the strip's last card. */
    private var isPro = false
    /** The route whose GPX goes into the document the user is creating. */
    private var pendingGpxRouteId: Long? = null
    /** The list's order and the activity types it shows (none: all), chosen from the options menu. */
    private var sortOrder: SortOrder = DescendingSort
    private var activityTypes: List<ActivityType> = emptyList()
    /** The cover image picked in the open collection dialog, and that dialog's image button. */
    private var pickedImage: Bitmap? = null
    /**
     * This stays set after its dialog closes, so a picker answer relabels the button of the most
     * recently built dialog.
     */
    private var imageButton: Button? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast: a host that isn't a RouteListener is still accepted, and every listener?.
        // call is then dropped.
        listener = context as? RouteListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called.
        setHasOptionsMenu(true)
    }

    /** The activity's toolbar shows above this screen (its options menu opens there), as in Settings. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // container is null when the fragment has no parent view, and the toolbar is then left as
        // it is.
        container?.showToolbarLayout(true)
        activity?.setTitle(R.string.nav_menu_my_routes)
        return inflater.inflate(R.layout.fragment_saved_routes, container, false)
    }

    override fun onDestroyView() {
        // Finds the fragment's container by the fragment's id to undo the toolbar shown in
        // onCreateView; if no view is found, nothing changes.
        activity?.findViewById<ViewGroup>(id)?.showToolbarLayout(false)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = RoutePresenter(
            this, repository, localDataSource, resourcesProvider, deviceProvider, signInClient,
            tracker, remoteConfig, billingClient
        )
        searchEditText = view.findViewById(R.id.searchEditText)
        emptyLayout = view.findViewById(R.id.emptyLayout)
        emptyTextView = view.findViewById(R.id.emptyTextView)
        progressBar = view.findViewById(R.id.progressBar)
        openSelectedButton = view.findViewById(R.id.openSelectedButton)

        routesAdapter = SavedRouteAdapter(resourcesProvider, deviceProvider, localDataSource, ::onRouteAction)
        val routesRecyclerView = view.findViewById<RecyclerView>(R.id.routesRecyclerView)
        routesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        routesRecyclerView.adapter = routesAdapter
        // A swipe deletes the route at once through the presenter, with no confirmation.
        ItemTouchHelper(object : SwipeToDeleteCallback(requireContext()) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                presenter.deleteRoute(routesAdapter.getRoute(viewHolder.adapterPosition).id)
            }
        }).attachToRecyclerView(routesRecyclerView)

        // The three callbacks split the strip's gestures into tap, long-press and card menu.
        collectionsAdapter = CollectionsAdapter(::onCollectionClick, ::onCollectionLongClick, ::onCollectionMenu)
        val collectionsRecyclerView = view.findViewById<RecyclerView>(R.id.collectionsRecyclerView)
        collectionsRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        collectionsRecyclerView.adapter = collectionsAdapter

        // Every keystroke re-queries with the whole filter, not just the name.
        searchEditText.onTextChanged { applyFilter() }
        // Returning true consumes every editor action, including the keyboard's done key; its only
        // effect is to hide the keyboard.
        searchEditText.setOnEditorActionListener { _, _, _ -> presenter.hideKeyboard(); true }
        view.findViewById<View>(R.id.drawRouteButton).setOnClickListener { listener?.onReset() }
        // Sends the ids of all selected routes in one call. showRoutes later clears the selection.
        openSelectedButton.setOnClickListener {
            presenter.openRoutes(routesAdapter.getSelectedRoutes().map { it.id })
        }
        // Called last, after every view and adapter has been assigned, because the presenter's
        // answers use them.
        presenter.reloadList()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.saved_routes_options, menu)
    }

    /**
     * true.also runs the action and still returns true, which tells the framework the item was
     * handled. Unknown items go on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.syncRoutes -> true.also { presenter.uploadRoutes() }
        R.id.shareAllRoutes -> true.also { presenter.checkSignIn() }
        R.id.importGpx -> true.also { listener?.onImportGpx() }
        R.id.sortRoutes -> true.also { chooseOrder() }
        R.id.filterActivityTypes -> true.also { chooseActivityTypes() }
        else -> super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Image picks are handled first and return early, so they never touch pendingGpxRouteId. A
        // cancelled pick or a missing uri keeps the image picked earlier.
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let {
                pickedImage = it.loadBitmapFromUri(requireContext().contentResolver)
                imageButton?.setText(R.string.saved_collection_image_chosen)
            }
            return
        }
        val routeId = pendingGpxRouteId
        // Without a pending route id the result is ignored, even when it carries the GPX request
        // code.
        if (requestCode != CREATE_GPX_REQUEST_CODE || routeId == null) return
        // The id is cleared before the result code is checked, so a cancelled save does not leave
        // it set for a later answer.
        pendingGpxRouteId = null
        if (resultCode != Activity.RESULT_OK) return
        // A missing uri gives a null stream, and that null is still passed to exportToStream.
        val stream = data?.data?.let { requireContext().contentResolver.openOutputStream(it) }
        presenter.exportToStream(routeId, stream)
    }

    /** Reloads the collections and the list (after a cloud sync, say). */
    fun refreshRoutes() = presenter.reloadList()

    /** Back key: ends a multiple selection; false when there is none. */
    fun handleSelectionBack(): Boolean {
        if (!routesAdapter.hasSelection()) return false
        clearSelection()
        return true
    }

    /** Up button: the same as the back key; false leaves it to the activity (the drawer). */
    fun handleBackPressed(): Boolean = handleSelectionBack()

    /**
     * The collection is read from the strip's current selection, so a change to the selection
     * takes effect only after this call.
     */
    private fun applyFilter() = presenter.applyFilter(
        searchEditText.text.toString(), activityTypes, collectionsAdapter.selectedCollection, sortOrder
    )

    private fun chooseOrder() {
        // One index into this list both preselects the current row and picks the result, so the
        // list must follow the order of the saved_sort_orders array.
        val orders = listOf(DescendingSort, AscendingSort)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.saved_sort)
            .setSingleChoiceItems(R.array.saved_sort_orders, orders.indexOf(sortOrder)) { dialog, which ->
                sortOrder = orders[which]
                // A tap applies the order and closes the dialog at once; the dialog has no OK
                // button.
                applyFilter()
                dialog.dismiss()
            }
            .show()
    }

    private fun chooseActivityTypes() {
        // types and the labels in R.array.activity_type are paired by index, so both arrays must
        // list the same types in the same order.
        val types = resources.getStringArray(R.array.activity_type_values).map { ActivityType.fromName(it) }
        // Starts from the current choice, so the dialog shows what is already being filtered.
        val checked = BooleanArray(types.size) { types[it] in activityTypes }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.saved_activity_types)
            .setMultiChoiceItems(R.array.activity_type, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(R.string.saved_ok) { _, _ ->
                activityTypes = types.filterIndexed { i, _ -> checked[i] }
                // Only OK commits the choice, and Cancel keeps the old list. If nothing is
                // checked, the list is empty, and an empty list shows every type.
                applyFilter()
            }
            .setNegativeButton(R.string.saved_cancel, null)
            .show()
    }

    private fun onRouteAction(route: SavedRoute, action: SavedRouteViewHolder.Action) {
        when (action) {
            SavedRouteViewHolder.Action.LOAD -> presenter.openRoute(route.id)
            // MULTIPLE_LOAD only updates the button, which is shown while any route is selected.
            SavedRouteViewHolder.Action.MULTIPLE_LOAD ->
                if (routesAdapter.hasSelection()) openSelectedButton.show() else openSelectedButton.hide()
            SavedRouteViewHolder.Action.DELETE -> presenter.deleteRoute(route.id)
            SavedRouteViewHolder.Action.EXPORT_GPX -> presenter.saveRouteToCache(route.id)
            SavedRouteViewHolder.Action.DOWNLOAD_GPX -> downloadGpx(route)
            SavedRouteViewHolder.Action.DUPLICATE -> presenter.duplicateRoute(route.id)
            SavedRouteViewHolder.Action.SHARE -> presenter.syncRoute(route.id)
            SavedRouteViewHolder.Action.ADD_TO_COLLECTION -> presenter.addToCollection(route.id)
        }
    }

    /** From Android 10 the public Downloads folder is written through a document the user creates. */
    private fun downloadGpx(route: SavedRoute) {
        // Below Android 10, the presenter writes to Downloads itself and no picker is opened.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            presenter.saveToDownloads(route.id)
            return
        }
        // Stored before the picker opens, so that onActivityResult knows which route to write.
        pendingGpxRouteId = route.id
        // An empty route name falls back to a default: a route named "" is suggested as
        // "route.gpx", and a route named "Ride" as "Ride.gpx".
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("application/gpx+xml")
            .putExtra(Intent.EXTRA_TITLE, "${route.name.ifEmpty { "route" }}.gpx")
        @Suppress("DEPRECATION")
        startActivityForResult(intent, CREATE_GPX_REQUEST_CODE)
    }

    private fun onCollectionClick(selection: CollectionSelection) {
        when (selection) {
            is CollectionSelection.CollectionItem -> applyFilter()
            // The last card: Pro users get a name dialog that creates a collection with the picked
            // image, and other users are sent to the upgrade.
            CollectionSelection.PromoClick ->
                if (isPro) askCollectionName(R.string.saved_new_collection, "", null) { presenter.createCollection(it, pickedImage) }
                else listener?.requestUpgrade()
        }
    }

    private fun onCollectionLongClick(item: CollectionSelection.CollectionItem) {
        // Unlike a new collection, the dialog opens with the collection's current name and image
        // uri.
        askCollectionName(R.string.saved_edit_collection, item.collection.name, item.collection.uri) {
            presenter.updateCollection(item.collection.collectionId, it, pickedImage)
        }
    }

    private fun onCollectionMenu(collection: RouteCollection, action: CollectionViewHolder.MenuAction) {
        when (action) {
            CollectionViewHolder.MenuAction.DELETE -> presenter.deleteCollection(collection.collectionId)
            CollectionViewHolder.MenuAction.SHARE -> presenter.shareCollection(collection.collectionId)
        }
    }

    /**
     * The name, and a cover image picked with the dialog's button (kept in [pickedImage]); an edit
     * keeps the collection's own image unless another is picked.
     */
    private fun askCollectionName(title: Int, name: String, image: Uri?, onName: (String) -> Unit) {
        // pickedImage is reset each time a dialog opens: null for a new collection, the existing
        // image for an edit. This stops an image picked in an earlier dialog from carrying over.
        pickedImage = image?.loadBitmapFromUri(requireContext().contentResolver)
        val input = EditText(requireContext()).apply {
            setText(name)
            setHint(R.string.saved_collection_name)
        }
        imageButton = Button(requireContext()).apply {
            setText(if (pickedImage == null) R.string.saved_collection_image else R.string.saved_collection_image_chosen)
            setOnClickListener {
                // The picked image comes back through onActivityResult, which fills pickedImage
                // and relabels this button while the dialog stays open.
                @Suppress("DEPRECATION")
                this@SavedRoutesFragment.startActivityForResult(
                    Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST_CODE
                )
            }
        }
        // On OK the name is trimmed, so "  Hills " becomes "Hills". A blank name is dropped
        // without a message, and the dialog still closes.
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setView(LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                addView(input)
                addView(imageButton)
            })
            .setPositiveButton(R.string.saved_ok) { _, _ ->
                input.text.toString().trim().takeIf { it.isNotEmpty() }?.let(onName)
            }
            .setNegativeButton(R.string.saved_cancel, null)
            .show()
    }

    private fun showEmpty(text: String) {
        // The list is cleared before the message is shown, so no old rows stay under the empty
        // layout.
        routesAdapter.setRoutes(emptyList())
        emptyTextView.text = text
        emptyLayout.show()
    }

    private fun toast(text: String) {
        // Does nothing once the fragment has no context.
        context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    private fun share(intent: Intent) {
        // The chooser title needs the context; without one, nothing is shared.
        context?.let { startActivity(Intent.createChooser(intent, it.getString(R.string.saved_share_title))) }
    }

    private fun shareLink(uri: Uri) = share(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, uri.toString()))

    // region CollectionsView

    /** Upload asked while signed out. */
    override fun showProgress() = toast(getString(R.string.saved_sign_in_to_sync))

    override fun hideProgress() {
        progressBar.hide()
    }

    override fun showMessage(title: String, message: String) {
        val context = context ?: return
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(R.string.saved_ok, null).show()
    }

    /** The user lacks the tier or quota: offer the upgrade. */
    override fun goBack() {
        listener?.requestUpgrade()
    }

    /** The strip loses its selection on a reload, so the list is filtered again to match it. */
    override fun showCollections(collections: List<RouteCollection>) {
        collectionsAdapter.updateCollections(collections)
        applyFilter()
    }

    /** A collection link or a link to all routes. */
    override fun showImage(uri: Uri) = shareLink(uri)

    override fun showRouteLink(uri: Uri) = shareLink(uri)

    /** The filter's answer came. */
    override fun hideListProgress() {
        progressBar.hide()
    }

    /** The quota is used up but the remote flag lets the action go on with an ad. */
    override fun close() {
        // Shows the ad over the host activity, or does nothing when the fragment is detached.
        activity?.let { AdManager.showInterstitial(it) }
    }

    /** The user has ProTier. */
    override fun showLoading() {
        isPro = true
    }

    /** The user lacks ProTier. */
    override fun showError() {
        isPro = false
    }

    /** A GPX export starts. */
    override fun showExportProgress() {
        progressBar.show()
    }

    /** Routes matched: the list replaces any empty state. */
    override fun showRouteList() {
        emptyLayout.hide()
    }

    override fun showEmptyState() = showEmpty(getString(R.string.saved_empty))

    /** Asks which collections the route belongs to. */
    override fun chooseCollections(routeId: Long, selectedIds: List<Long>, collections: List<RouteCollection>) {
        val context = context ?: return
        // Preselects, by id, the collections the route is already in.
        val checked = BooleanArray(collections.size) { collections[it].collectionId in selectedIds }
        // OK sends the whole checked set, so unchecking a collection takes the route out of it.
        // Cancel only clears the route selection.
        AlertDialog.Builder(context)
            .setTitle(R.string.saved_add_to_collection)
            .setMultiChoiceItems(collections.map { it.name }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(R.string.saved_ok) { _, _ ->
                presenter.setRouteCollections(routeId, collections.filterIndexed { i, _ -> checked[i] }.map { it.collectionId })
            }
            .setNegativeButton(R.string.saved_cancel) { _, _ -> clearSelection() }
            .show()
    }

    override fun showItems(items: List<SavedRoute>) = routesAdapter.setRoutes(items)

    /** The chosen collection holds no route. */
    override fun showEmptyCollection(name: String) = showEmpty(getString(R.string.saved_empty_collection, name))

    /** The cloud sync is over. */
    override fun hideEmptyState() {
        progressBar.hide()
    }

    /** The list is (re)loading. */
    override fun showRetry() {
        progressBar.show()
    }

    override fun openFile(uri: Uri) {
        // The read grant lets the app that handles the view open a content uri it could not read
        // otherwise.
        startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    override fun showRoute(route: Route) {
        listener?.onRouteSelected(route)
    }

    override fun showRoutes(routes: List<Route>) {
        // The multiple selection is cleared before the routes go to the host.
        clearSelection()
        listener?.onRoutesChanged(routes)
    }

    /** No route matches the search. */
    override fun showNoMatches() = showEmpty(getString(R.string.saved_empty_filter))

    override fun clearSelection() {
        // The adapter's selection and the open button are reset together, because the button's
        // visibility follows the selection.
        routesAdapter.clearSelection()
        openSelectedButton.hide()
    }

    override fun shareGpxFile(file: File) {
        val context = context ?: return
        // The authority must be the app's package name plus ".provider", matching the declared
        // provider. FileProvider throws if the file lies outside the provider's configured paths.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
        share(
            Intent(Intent.ACTION_SEND).setType("application/gpx+xml").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }

    override fun hideKeyboard() = hideFragmentKeyboard()

    /** The route's collections were changed: the list is filtered again. */
    override fun onRouteCollectionsChanged() = applyFilter()

    override fun showExportSuccess() = toast(getString(R.string.saved_gpx_exported))

    /**
     * A null file still gets the toast, with an empty name.
     */
    override fun showDownloadGpxSuccess(file: File?) =
        toast(getString(R.string.saved_gpx_downloaded, file?.name ?: ""))

    // endregion
}
