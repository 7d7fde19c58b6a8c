/*
 * Drives a saved-routes screen: it turns user actions on routes and collections into use-case
 * calls and reports each outcome back through the CollectionsView. The four filter fields are
 * shared state. applyFilter writes them, deleteCollection clears the collection, and reloadList,
 * duplicateRoute, deleteRoute and deleteCollection read them again so each refresh keeps the
 * current filter. Single-route actions go through fetchRoute, which loads the route and handles a
 * failed load by hiding progress and clearing the selection. GPX exports pass through runGated and
 * route sharing through syncRoute, which check what the current selection allows before doing the
 * work, and the cloud actions first check a billing tier.
 */
package app.routes

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import app.R
import app.analytics.AddRouteToCollectionEvent
import app.analytics.DeleteCollectionEvent
import app.analytics.EditCollectionEvent
import app.analytics.FilterRoutesEvent
import app.analytics.SaveCollectionEvent
import app.analytics.ShareCollectionEvent
import app.analytics.ShareRoutesEvent
import app.analytics.UpgradeForGpxDownloadEvent
import app.analytics.UpgradeForGpxExportEvent
import app.analytics.UpgradeForShareEvent
import app.billing.BillingManager
import app.data.AppSettings
import app.data.DataRepository
import app.data.DistanceUnitResolver
import app.map.ShareLinks
import app.resources2.ResourceProvider
import app.usecase.ArchiveRoute
import app.usecase.ExportGpxUseCase
import app.usecase.FilterAndSortRoutesUseCase
import app.usecase.FilterRoutesByIdsUseCase
import app.usecase.GetCollectionsUseCase
import app.usecase.GetRouteDescriptionUseCase
import app.usecase.GetRouteIdsUseCase
import app.usecase.GetRouteNamesUseCase
import app.usecase.GetRouteUseCase
import app.usecase.GpxExporter
import app.usecase.IsEntitledUseCase
import app.usecase.IsShareAvailable
import app.usecase.ParallelUseCase
import app.usecase.RemoveFromCollectionUseCase
import app.usecase.RemoveItem
import app.usecase.SaveRoute
import app.usecase.SaveRouteForSharingUseCase
import app.usecase.SaveRouteImage
import app.usecase.SyncCollectionsUseCase
import app.usecase.SyncRoutesUseCase
import app.usecase.IsGpxExportAvailable
import activity.ActivityType
import activity.Route
import activity.RouteCollection
import activity.SavedRoute
import activity.Selection
import activity.Tier
import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import auth.google.GoogleSignInHelper
import features.NetworkType
import features.StoragePermission
import config.RemoteConfig
import savedroutes.CollectionsView
import filter.ActivityTypeFilter
import filter.CollectionFilter
import filter.EmptyFilter
import filter.NameFilter
import sort.DescendingSort
import sort.SortOrder
import result.Result
import arrow.core.Either
import java.io.File
import java.io.OutputStream

/**
 * Apart from the four filter fields, the presenter keeps no state of its own. Every use case is
 * built fresh from these dependencies at each call, and its result comes back through a callback
 * that updates the view.
 */
class RoutePresenter(
    private val view: CollectionsView,
    private val repository: DataRepository,
    private val localDataSource: AppSettings,
    private val resourcesProvider: ResourceProvider,
    private val deviceProvider: DistanceUnitResolver,
    private val signInClient: GoogleSignInHelper,
    private val tracker: AnalyticsTracker,
    private val remoteConfig: RemoteConfig,
    private val billingClient: BillingManager
) {

    /**
     * The defaults here (no collection, empty name, no types, DescendingSort) are the state in
     * which applyFilter treats the filter as unset. Keep them in step with the hasOtherCriteria
     * test.
     */
    private var collection: RouteCollection? = null
    private var name: String = ""
    private var activityTypes: List<ActivityType> = listOf()
    private var sortOrder: SortOrder = DescendingSort

    // region Public reads
    fun reloadList() {
        view.showRetry()
        // The stored criteria are passed back in, so a reload keeps the current name, types,
        // collection and sort.
        applyFilter(name, activityTypes, collection, sortOrder)
        // The ProTier result picks between showLoading and showError. A failed check leaves the
        // view unchanged.
        IsEntitledUseCase(billingClient).invoke(Tier.ProTier) {
            when (it) {
                is Result.Success -> if (it.value) view.showLoading() else view.showError()
                is Result.Failure -> {
                }
            }
        }
        // This call is outside the filter callback, so collections are reloaded whatever the
        // filter result is.
        loadCollections()
    }

    fun hideKeyboard() {
        view.hideKeyboard()
    }

    fun applyFilter(
        name: String,
        activityTypesChecked: List<ActivityType>,
        collection: RouteCollection?,
        sortOrder: SortOrder
    ) {
        // The criteria are stored so that later refreshes from duplicateRoute, deleteRoute,
        // deleteCollection and so on re-run the same filter.
        this.name = name
        activityTypes = activityTypesChecked
        this.collection = collection
        this.sortOrder = sortOrder
        // The types are logged as one joined string, and the sort as "descending" only when it is
        // DescendingSort.
        tracker.logEvent(FilterRoutesEvent, Bundle().apply {
            putString("name", name)
            putString("activity_types", activityTypesChecked.map { it.toString() }.joinToString())
            putString("collection", collection?.name ?: "")
            putString("sort", if (sortOrder is DescendingSort) "descending" else "ascending")
        })
        // The collection is left out of this test, so an empty result with only a collection
        // chosen falls through to showEmptyCollection. The test uses isNotBlank while the name
        // filter below uses isEmpty, so a name of two spaces still adds a NameFilter but does not
        // count as a criterion here.
        val hasOtherCriteria: Boolean =
            activityTypesChecked.isNotEmpty() || sortOrder != DescendingSort || name.isNotBlank()
        val nameFilter = if (name.isEmpty()) EmptyFilter else NameFilter(name)
        val activityTypeFilter =
            if (activityTypesChecked.isEmpty()) EmptyFilter else ActivityTypeFilter(
                activityTypesChecked.toSet()
            )

        // Each absent criterion becomes EmptyFilter, so the use case always gets three filters in
        // the same order: name, activity type, collection.
        val collectionFilter = collection?.let { CollectionFilter(it.collectionId) } ?: EmptyFilter
        val filters = listOf(nameFilter, activityTypeFilter, collectionFilter)
        FilterAndSortRoutesUseCase(localDataSource).invoke(
            FilterAndSortRoutesUseCase.Input(
                filters,
                sortOrder
            )
        ) {
            when (it) {
                is Either.Right -> {
                    val filteredRoutes = it.b
                    // The list progress is hidden only on a Right result. A Left result changes
                    // nothing on the view.
                    view.hideListProgress()
                    // Worked trace with an empty result. Name "", no types, DescendingSort and
                    // collection "Hikes": hasOtherCriteria is false and collectionFilter is a
                    // CollectionFilter, so showEmptyCollection("Hikes") runs. Add the name "lake"
                    // and showNoMatches runs instead. With nothing set, showEmptyState runs.
                    if (filteredRoutes.isEmpty()) {
                        if (hasOtherCriteria) {
                            view.showNoMatches()
                        } else if (collectionFilter !is EmptyFilter) {
                            // The collection is non-null here because collectionFilter is a
                            // CollectionFilter only when the collection argument was non-null, and
                            // that argument cannot change inside this callback.
                            view.showEmptyCollection(collection!!.name)
                        } else {
                            view.showEmptyState()
                        }
                    } else {
                        view.showRouteList()
                        view.showItems(filteredRoutes)
                        // The hint is considered only on a non-empty list.
                        maybeShowTapTargetHint(filteredRoutes)
                    }
                }
                is Either.Left -> {
                }
            }
        }
    }

    private fun loadCollections() {
        // A Left result leaves the shown collections as they were.
        GetCollectionsUseCase(localDataSource).invoke(Unit) {
            when (it) {
                is Either.Right -> view.showCollections(it.b)
                is Either.Left -> {
                }
            }
        }
    }
    // endregion

    // region Routes

    fun duplicateRoute(routeId: Long) {
        // The loaded route is passed to SaveRoute, and the list is re-filtered in its callback
        // whatever result that callback carries. A failed load stops at fetchRoute's cleanup.
        fetchRoute(routeId) { route ->
            SaveRoute(localDataSource).invoke(route) {
                applyFilter(name, activityTypes, collection, sortOrder)
            }
        }
    }

    fun saveToDownloads(routeId: Long) {
        // The event passed here is logged only when the gate refuses the action.
        runGated(
            routeId,
            UpgradeForGpxDownloadEvent
        ) { exportToDownloads(routeId) }
    }

    private fun exportToDownloads(routeId: Long) {
        // Progress is shown before the route is loaded. A failure in fetchRoute or in the export
        // therefore has to hide it, and both paths do.
        view.showExportProgress()
        fetchRoute(routeId) { fullRoute ->
            val directory = File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}")
            ExportGpxUseCase(directory, tracker, true).invoke(fullRoute) {
                when (it) {
                    is Result.Success -> {
                        val downloadFile = it.value
                        view.showDownloadGpxSuccess(downloadFile)
                        view.hideProgress()
                    }
                    is Result.Failure -> {
                        view.hideProgress()
                        view.clearSelection()
                    }
                }
            }
        }
    }

    fun exportToStream(routeId: Long, stream: OutputStream?) {
        // This uses the same upgrade event as saveToDownloads, but writes into a stream the caller
        // supplies instead of a directory.
        runGated(
            routeId,
            UpgradeForGpxDownloadEvent
        ) { writeToStream(routeId, stream) }
    }

    private fun writeToStream(routeId: Long, stream: OutputStream?) {
        view.showExportProgress()
        // A null stream ends the export before any route is loaded, with the same cleanup as a
        // failed export.
        if (stream == null) {
            view.hideProgress()
            view.clearSelection()
            return
        }
        fetchRoute(routeId) { fullRoute ->
            GpxExporter(stream, tracker).invoke(fullRoute) {
                when (it) {
                    is Result.Success -> {
                        view.showExportSuccess()
                        view.hideProgress()
                    }
                    is Result.Failure -> {
                        view.hideProgress()
                        view.clearSelection()
                    }
                }
            }
        }
    }

    fun deleteCollection(collectionId: Long) {
        tracker.logEvent(DeleteCollectionEvent)
        // Collections are reloaded before the list is re-filtered. Both run whatever the removal
        // reports, and the filter no longer holds the deleted collection.
        RemoveItem(localDataSource, repository).invoke(collectionId) {
            if (collection?.collectionId == collectionId) collection = null
            loadCollections()
            applyFilter(name, activityTypes,collection,sortOrder)
        }
    }

    fun deleteRoute(routeId: Long) {
        fetchRoute(routeId) {
            // The loaded route is handed to ArchiveRoute, and the list is re-filtered whatever the
            // archive reports.
            ArchiveRoute(repository, localDataSource, billingClient).invoke(it) {
                applyFilter(name, activityTypes, collection, sortOrder)
            }
        }
    }

    fun openRoute(routeId: Long) {
        fetchRoute(routeId) {
            // On success the route goes straight to the view. A failure is handled only by
            // fetchRoute.
            view.showRoute(it)
        }
    }

    fun openRoutes(ids: List<Long>) {
        // Every id goes to one lookup. On success the matching routes are shown together, and a
        // Left result hides progress and clears the selection.
        FilterRoutesByIdsUseCase(localDataSource).invoke(ids) {
            when (it) {
                is Either.Right -> {
                    view.showRoutes(it.b)
                }
                is Either.Left -> {
                    view.hideProgress()
                    view.clearSelection()
                }
            }
        }
    }

    private fun maybeShowTapTargetHint(items: List<SavedRoute>) {
        // Both checks must pass. For example, two or more routes with the setting allowing it
        // shows the hint, while a list of one route never does.
        if (items.size > 1 && localDataSource.shouldShowTapTargetRoutes()) {
            view.showMessage(
                resourcesProvider.getString(R.string.tap_target_routes_title),
                resourcesProvider.getString(R.string.tap_target_routes_info)
            )
        }
    }
    // endregion

    // region Collections

    fun setRouteCollections(routeId: Long, collectionIds: List<Long>) {
        // The route id and the whole list of chosen collection ids go to the use case in one call.
        // Success only tells the view that the route's collections changed.
        RemoveFromCollectionUseCase(localDataSource).invoke(
            RemoveFromCollectionUseCase.RemoveFromCollectionArgs(
                routeId,
                collectionIds
            )
        ) {
            when (it) {
                is Result.Success -> {
                    view.onRouteCollectionsChanged()
                }
                is Result.Failure -> {
                    view.clearSelection()
                }
            }
        }
    }

    fun addToCollection(routeId: Long) {
        tracker.logEvent(AddRouteToCollectionEvent)
        // The two lookups are nested: first all collections, then the ids returned for routeId.
        // The chooser opens only when both succeed, and a failure at either step clears the
        // selection.
        GetCollectionsUseCase(localDataSource).invoke(Unit) {
            when (it) {
                is Either.Right -> {
                    val collections = it.b
                    GetRouteIdsUseCase(localDataSource).invoke(routeId) {
                        when (it) {
                            is Either.Right -> {
                                view.chooseCollections(routeId, it.b, collections)
                            }
                            is Either.Left -> {
                                view.clearSelection()
                            }
                        }
                    }
                }
                is Either.Left -> {
                    view.clearSelection()
                }
            }
        }
    }
    fun createCollection(name: String, image: Bitmap?) {
        tracker.logEvent(SaveCollectionEvent, Bundle().apply {
            putString("name", name)
            putBoolean("image", image != null)
        })
        // The current time in milliseconds fills the first field of the input, where
        // updateCollection passes the existing collectionId. After either save, the collection
        // list is reloaded whatever the save reports.
        val input = SaveRouteImage.Input(System.currentTimeMillis(), name, image)
        SaveRouteImage(localDataSource, resourcesProvider).invoke(input) {
            loadCollections()
        }
    }

    fun updateCollection(collectionId: Long, name: String, image: Bitmap?) {
        tracker.logEvent(EditCollectionEvent, Bundle().apply {
            putString("name", name)
            putBoolean("image", image != null)
        })
        val input = SaveRouteImage.Input(collectionId, name, image)
        SaveRouteImage(localDataSource, resourcesProvider).invoke(input) {
            loadCollections()
        }
    }


    // endregion

    // region Cloud sync

    fun uploadRoutes() {
        // The VipPlusTier check chooses the path. Not entitled goes back. Entitled with a current
        // user runs both sync use cases through ParallelUseCase and reloads in its callback.
        // Entitled with no current user calls showProgress. A failed check does nothing.
        IsEntitledUseCase(billingClient).invoke(Tier.VipPlusTier) {
            when (it) {
                is Result.Success -> {
                    if (it.value) {
                        view.showRetry()
                        if (signInClient.getCurrentUser() != null) {
                            ParallelUseCase(
                                SyncRoutesUseCase(localDataSource, billingClient, repository),
                                listOf(SyncCollectionsUseCase(localDataSource, billingClient, repository))
                            ).invokeAll(Unit) {
                                view.hideEmptyState()
                                // reloadList re-applies the stored filter and reloads collections,
                                // so the synced data appears under the filter already chosen.
                                reloadList()
                            }
                        } else {
                            view.showProgress()
                        }

                    } else {
                        view.goBack()
                    }
                }
                is Result.Failure -> {
                }
            }
        }
    }

    fun shareCollection(collectionId: Long) {
        tracker.logEvent(ShareCollectionEvent)
        // The collection id is resolved through the use case, and its value is turned into a
        // collection link that the view shows with showImage. A failure shows nothing.
        GetRouteDescriptionUseCase(localDataSource, repository).invoke(collectionId) {
            when (it) {
                is Result.Success -> {
                    val url = ShareLinks(resourcesProvider, deviceProvider).collectionLink(it.value)
                    view.showImage(url)
                }
                is Result.Failure -> {
                }
            }
        }
    }

    fun checkSignIn() {
        // Without VipTier the view goes back and no route names are read.
        IsEntitledUseCase(billingClient).invoke(Tier.VipTier) {
            when (it) {
                is Result.Success -> {
                    if (!it.value) {
                        view.goBack()
                    } else {
                        GetRouteNamesUseCase(localDataSource, repository).invoke(Unit) {
                            when (it) {
                                is Result.Success -> {
                                    // An empty name list logs nothing and shows nothing. Otherwise
                                    // the count is logged under "total", for example total=3 for
                                    // three names, before the routes link is built from the same
                                    // list.
                                    if (it.value.isNotEmpty()) {
                                        tracker.logEvent(ShareRoutesEvent, Bundle().apply {
                                            putInt("total", it.value.size)
                                        })
                                        val url = ShareLinks(resourcesProvider, deviceProvider).routesLink(it.value)
                                        view.showImage(url)
                                    }
                                }
                                is Result.Failure -> {
                                }
                            }
                        }
                    }
                }
                is Result.Failure -> {
                }
            }
        }
    }

    fun saveRouteToCache(routeId: Long) {
        // Unlike the two download paths, this one logs UpgradeForGpxExportEvent when refused.
        runGated(
            routeId,
            UpgradeForGpxExportEvent
        ) { saveToCache(routeId) }
    }

    private fun saveToCache(routeId: Long) {
        view.showExportProgress()
        fetchRoute(routeId) { route ->
            ExportGpxUseCase(resourcesProvider.getFilesDir(), tracker).invoke(route) {
                when (it) {
                    is Result.Success -> {
                        val file = it.value
                        view.shareGpxFile(file)
                        view.hideProgress()
                    }
                    is Result.Failure -> {
                        view.hideProgress()
                        view.clearSelection()
                    }
                }
            }
        }
    }

    private fun shareRoute(routeId: Long) {
        fetchRoute(routeId) { fullRoute ->
            SaveRouteForSharingUseCase(billingClient, repository).invoke(fullRoute) {
                when (it) {
                    is Result.Success -> {
                        val url = ShareLinks(resourcesProvider, deviceProvider).routeLink(fullRoute, it.value)
                        view.showRouteLink(url)
                    }
                    is Result.Failure -> {
                    }
                }
            }
        }
    }

    fun syncRoute(routeId: Long) {
        // This gate uses IsShareAvailable and the StoragePermission flag rather than runGated. In
        // the enabled SelectionNone case, shareRoute is started before view.close(), whereas
        // runGated closes the view before running its action.
        IsShareAvailable(localDataSource, billingClient, tracker, remoteConfig).invoke(Unit) {
            when (it) {
                is Result.Success -> {
                    when (it.value) {
                        Selection.SelectionAll -> {
                            shareRoute(routeId)
                        }
                        is Selection.SelectionNone -> {
                            if (remoteConfig.isEnabled(StoragePermission)) {
                                shareRoute(routeId)
                                view.close()
                            } else {
                                tracker.logEvent(UpgradeForShareEvent)
                                view.goBack()
                            }
                        }
                        is Selection.SelectionById -> {
                            shareRoute(routeId)
                        }
                    }
                }
                is Result.Failure -> {
                }
            }
        }
    }
    // endregion

    // region Helpers

    private fun fetchRoute(routeId: Long, action: (Route) -> Unit) {
        // Every caller's action runs only on a successful load, so callers do not repeat the
        // failure cleanup for the lookup.
        GetRouteUseCase(localDataSource).invoke(routeId) {
            when (it) {
                is Result.Success -> action(it.value)
                is Result.Failure -> {
                    view.hideProgress()
                    view.clearSelection()
                }
            }
        }
    }

    // Runs the action when the current selection allows it; otherwise logs the upgrade event and goes back.
    private fun runGated(
        routeId: Long,
        event: AnalyticsEvent,
        action: () -> Unit
    ) {
        // Worked cases: SelectionById and SelectionAll run the action directly. SelectionNone with
        // NetworkType enabled closes the view, then runs the action. SelectionNone with it
        // disabled logs the given event and goes back. A failed check does nothing, and because
        // the actions show progress only once they start, no progress is left showing.
        IsGpxExportAvailable(localDataSource, billingClient, tracker, remoteConfig).invoke(Unit) {
            when (it) {
                is Result.Success -> {
                    when (it.value) {
                        is Selection.SelectionById -> action()
                        is Selection.SelectionNone -> {
                            if (remoteConfig.isEnabled(NetworkType)) {
                                view.close()
                                action()
                            } else {
                                tracker.logEvent(event)
                                view.goBack()
                            }
                        }
                        Selection.SelectionAll -> action()
                    }
                }
                is Result.Failure -> {
                }
            }
        }
    }

    // endregion

}
