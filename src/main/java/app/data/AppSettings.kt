/*
 * Stores app preferences and onboarding counters in the default SharedPreferences and reads and
 * writes saved routes and collections through the AppDatabase DAOs. Preference getters read the
 * stored value on every access, and setters write it back with Editor.apply. The shouldShow... and
 * shouldEncourage... methods follow one pattern: raise a counter, then read it back to decide
 * whether a hint appears. Route saves and deletes run inside database transactions, and reads
 * rebuild each Route from its segment, point, marker and elevation rows.
 */
package app.data

import android.content.Context
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.content.res.Configuration
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.mapper.*
import activity.ActivityType
import activity.RouteCollection
import activity.MapProvider
import activity.Route
import activity.SavedRoute
import com.jallalio.justdrawit.R
import com.jallalio.justdrawit.data.persistence.AppDatabase
import com.jallalio.justdrawit.utils.ui.PreferenceMapStyle
import app.route.entity.CollectionRouteLink
import app.route.entity.RouteEntity
import java.util.concurrent.TimeUnit

class AppSettings(context: Context) {

    private val appContext = context
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private val database = AppDatabase.getDatabase(context)

    val isFirstTapTargetCapLaunch get() = tapTargetCapCounter < 0

    /**
     * Unset onboarding counters read as -1. Editor.apply updates the in-memory preferences at
     * once, so a getter called right after an increment sees the new count.
     */
    private val tapTargetCapCounter: Int get() = prefs.getInt("tap_target_cap_counter", -1)

    private val tapTargetRoutesCounter: Int get() = prefs.getInt("tap_target_routes_counter", -1)

    private val autoSnapInfoCounter: Int get() = prefs.getInt("auto_snap_info_counter", -1)

    private val etaTapTargetCounter: Int get() = prefs.getInt("eta_tap_target_counter", 0)

    val isEtaTapTargetDone: Boolean
        get() {
            // True only while the counter equals exactly 10, which it reaches after ten calls to
            // incrementEtaTapTargetCounter from the default 0.
            return etaTapTargetCounter == 10
        }

    private val encourageSaveShareCounter: Int get() = prefs.getInt("encourage_save_share_counter", -1)

    /**
     * Defaults to 0 (the epoch), so the first check sees a gap of many days.
     */
    private val encourageSaveShareDate: Long
        get() = prefs.getLong("encourage_save_share_date", 0)

    private val closeRouteCounter: Int get() = prefs.getInt("close_route_counter", 0)

    /**
     * The value is stored as a string: "2" gives 2, and a missing value gives 1. A non-numeric
     * string throws NumberFormatException from toInt.
     */
    val mapTypeCode: Int get() = prefs.getString("map_type", "1")?.toInt() ?: 1

    val mapStyle: Int
        get() {
            val key = "map_style"
            val defaultStyle = PreferenceMapStyle.MapStyle.GoogleStyle.index
            return prefs.getInt(key, defaultStyle)
        }

    private val tutorialCounter: Int get() = prefs.getInt("tutorial_counter", -1)

    private val markerCounter: Int get() = prefs.getInt("marker_counter", -1)

    private val tapTargetCounter: Int get() = prefs.getInt("tap_target_counter", -1)

    fun getRoutes(): List<Route> =
        database.trackDao.getAllTracks().map { buildRoute(it) }

    fun getRouteSummaries(): List<SavedRoute> =
        database.trackDao.getAllTracks().map { buildRouteSummary(it) }

    /**
     * The !! throws NullPointerException when no track row has this id.
     */
    fun getRoute(id: Long): Route = buildRoute(database.trackDao.getRoute(id)!!)

    fun getCollections(): List<RouteCollection> =
        database.collectionDao.getAllCollections().map { it.toRouteCollection() }

    val mapProvider: MapProvider
        get() = MapProvider.fromKey(prefs.getString("map_provider", "googlemaps") ?: "googlemaps")

    val isCenterRouteOnSave: Boolean get() = prefs.getBoolean("center_route_on_save", true)

    val routeWidth: Float
        get() {
            val key = "route_width"
            val defaultWidth = 15
            // Stored as an Int and returned as a Float, so the default 15 reads as 15.0f.
            return prefs.getInt(key, defaultWidth).toFloat()
        }

    val routeColor: Int
        get() {
            val key = "route_color"
            // The default colour applies only while no value is stored, and it is looked up from
            // resources on each read.
            val defaultColor = ContextCompat.getColor(appContext, R.color.colorAccent)
            return prefs.getInt(key, defaultColor)
        }

    val routePattern: String
        get() {
            val key = "route_pattern"
            val defaultValue = "line"
            return prefs.getString(key, defaultValue) ?: "line"
        }

    val is3DBuildings: Boolean get() = prefs.getBoolean("3d_buildings", true)

    val isDistanceMarkers: Boolean get() = prefs.getBoolean("distance_markers", true)

    val isDistancePerimeters: Boolean get() = prefs.getBoolean("distance_perimeters", true)

    val isAutoSnap: Boolean get() = prefs.getBoolean("auto_snap", true)

    val lastUpdateSettings: Long get() = prefs.getLong("last_update_settings", 0)

    val lastSyncRouteDate: Long get() = prefs.getLong("last_sync_route_date", 0)

    val lastSyncSettingsDate: Long get() = prefs.getLong("last_sync_settings_date", 0)

    fun getAppThemeIndex(): Int {
            val key = "app_theme"
            val defaultTheme = "day"
            val theme = prefs.getString(key, defaultTheme) ?: "day"
            // "day" maps to 1 and "night" maps to 2. Any other stored string, such as "default",
            // maps to -1.
            return when (theme) {
                "day" -> 1
                "night" -> 2
                else -> -1
            }
        }

    val distanceUnits: String
        get() {
            val key = "distance_units"
            val defaultUnits = "auto"
            return prefs.getString(key, defaultUnits) ?: "auto"
        }

    val isEstimateSteps: Boolean get() = prefs.getBoolean("estimate_steps", false)

    val isEndCapMenuAfterDrawing: Boolean get() = prefs.getBoolean("end_cap_menu_after_drawing", false)

    val isDistanceHighAccuracy: Boolean get() = prefs.getBoolean("distance_high_accuracy", false)

    val activityType: ActivityType
        get() {
            val key = "activity_type"
            val defaultType = "walking"
            val name = prefs.getString(key, defaultType) ?: defaultType
            return ActivityType.fromName(name)
        }

    val pace: Float
        get() {
            // The stored pace is a string, and the default is the current activity type's speed.
            // An unparseable string such as "abc" falls back to that speed, round-tripped through
            // toString and toFloat.
            val defaultPace = activityType.getSpeed()
            val defaultPaceStr = defaultPace.toString()
            val paceStr = prefs.getString("pace", defaultPaceStr)
            val parsed = paceStr?.toFloatOrNull()
            return parsed ?: defaultPaceStr.toFloat()
        }

    val consumedNavigation: Int get() = prefs.getInt("consumed_navigation", 0)

    val consumedSaves: Int get() = prefs.getInt("consumed_saves", 0)

    val consumedSnaps: Int get() = prefs.getInt("consumed_snaps", 0)

    val consumedShares: Int get() = prefs.getInt("consumed_shares", 0)

    val consumedSearches: Int get() = prefs.getInt("consumed_searches", 0)

    val consumedGpxExports: Int get() = prefs.getInt("consumed_gpx_exports", 0)

    fun isRouteSaved(route: Route): Boolean {
        return database.trackDao.hasTrack(route.id)
    }

    fun saveRoute(route: Route): Boolean {
        // Route, segments, points, markers and elevation are written in one transaction, so a
        // failure partway leaves none of them stored.
        database.runInTransaction {
            // The row id returned by insertRoute becomes the foreign key for segments, markers and
            // elevation, so the route row must be inserted first.
            val id = database.trackDao.insertRoute(route.toRouteEntity())
            route.segments.forEach { segment ->
                val segId = database.segmentDao.insertSegment(segment.toSegmentEntity(id))
                database.pointDao.insertPoints(
                    segment.geoPoints.map { it.toPointEntity(segId) }
                )
            }
            database.markerDao.insertMarkers(
                route.markers.map { it.toMarkerEntity(id) }
            )
            // Elevation is optional, and no elevation row is written when it is null.
            route.elevationInfo?.let {
                database.elevationInfoDao.insertElevationInfo(it.toElevationInfoEntity(id))
            }
        }
        // Returns true whenever the transaction finishes. An exception thrown inside it propagates
        // instead of returning false.
        return true
    }

    fun deleteRoute(route: Route) {
        database.runInTransaction {
            // The track row and its collection links are removed together, so no link is left
            // pointing at a deleted route.
            database.trackDao.deleteTrack(route.toRouteEntity())
            database.collectionDao.deleteLinksByRoute(route.id)
        }
    }

    fun saveCollection(collection: RouteCollection): Boolean {
        database.runInTransaction {
            database.collectionDao.insertCollection(collection.toCollectionEntity())
        }
        return true
    }

    fun deleteCollection(id: Long): Boolean {
        database.runInTransaction {
            // Links are removed before the collection itself, inside one transaction.
            database.collectionDao.deleteLinksByCollection(id)
            database.collectionDao.deleteCollection(id)
        }
        return true
    }

    fun setAppTheme(value: String) {
        val editor = prefs.edit()
        editor.putString("app_theme", value)
        editor.apply()

        // When resources or configuration is null, uiMode is null and the device is treated as not
        // in night mode.
        val uiMode = appContext.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
        val isNightMode = uiMode == Configuration.UI_MODE_NIGHT_YES
        // For example, "night" always picks DarkStyle, and "default" picks DarkStyle only when the
        // system is in night mode. "day" picks GoogleStyle.
        val mapStyle = if ((isNightMode && value == "default") || value == "night") {
            PreferenceMapStyle.MapStyle.DarkStyle.index
        } else {
            PreferenceMapStyle.MapStyle.GoogleStyle.index
        }
        setMapStyle(mapStyle)
    }

    fun setPace(value: String) {
        val editor = prefs.edit()
        editor.putString("pace", value)
        editor.apply()
    }

    fun setMapStyle(value: Int) {
        val editor = prefs.edit()
        editor.putInt("map_style", value)
        editor.apply()
    }

    private fun incrementTapTargetCapCounter() {
        val editor = prefs.edit()
        editor.putInt("tap_target_cap_counter", tapTargetCapCounter + 1)
        editor.apply()
    }

    private fun incrementTapTargetRoutesCounter() {
        val editor = prefs.edit()
        editor.putInt("tap_target_routes_counter", tapTargetRoutesCounter + 1)
        editor.apply()
    }

    private fun incrementAutoSnapInfoCounter() {
        val editor = prefs.edit()
        editor.putInt("auto_snap_info_counter", autoSnapInfoCounter + 1)
        editor.apply()
    }

    fun shouldShowTapTargetRoutes(): Boolean {
        // The first call raises the counter from -1 to 0 and returns true. Every later call sees 1
        // or more and returns false.
        incrementTapTargetRoutesCounter()
        return tapTargetRoutesCounter < 1
    }

    fun shouldShowAutoSnapInfo(): Boolean {
        // Skipped on first use, checked before the counter is raised
        val isFirstUse = isFirstTapTargetCapLaunch && autoSnapInfoCounter < 0
        incrementAutoSnapInfoCounter()
        // On the first-use path the counter still moves from -1 to 0. Counts 1 to 5 then return
        // true, giving five showings. Otherwise, counts 0 to 5 give six showings.
        return if (isFirstUse) {
            false
        } else {
            autoSnapInfoCounter < 6
        }
    }

    fun shouldShowTapTargetCap(): Boolean {
        // After this first call, isFirstTapTargetCapLaunch turns false because the counter becomes
        // 0.
        incrementTapTargetCapCounter()
        return tapTargetCapCounter < 1
    }

    fun shouldShowZoomWarning(): Boolean {
        // Reading does not raise the counter. It stays true until incrementZoomWarningCounter has
        // taken the counter from -1 to 1, which takes two calls.
        val counter = prefs.getInt("zoom_warning_counter", -1)
        return counter < 1
    }

    fun setLastUpdateSettings(value: Long) {
        val editor = prefs.edit()
        editor.putLong("last_update_settings", value)
        editor.apply()
    }

    fun updateLastSyncRouteDate() {
        val editor = prefs.edit()
        editor.putLong("last_sync_route_date", System.currentTimeMillis())
        editor.apply()
    }

    fun incrementEtaTapTargetCounter() {
        val editor = prefs.edit()
        editor.putInt("eta_tap_target_counter", etaTapTargetCounter + 1)
        editor.apply()
    }

    fun updateLastSyncSettingsDate() {
        val editor = prefs.edit()
        editor.putLong("last_sync_settings_date", System.currentTimeMillis())
        editor.apply()
    }

    fun setCenterRouteOnSave(value: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean("center_route_on_save", value)
        editor.apply()
    }

    fun setRouteWidth(value: Int) {
        val editor = prefs.edit()
        editor.putInt("route_width", value)
        editor.apply()
    }

    fun setRouteColor(value: Int) {
        val editor = prefs.edit()
        // Inside the scope function, apply() resolves to the Editor's own member apply, which
        // takes precedence over the Kotlin extension, so the write is committed.
        editor.apply {
            putInt("route_color", value)
            apply()
        }
    }

    fun setRoutePattern(value: String) {
        val editor = prefs.edit()
        editor.apply {
            putString("route_pattern", value)
            apply()
        }
    }

    private fun incrementEncourageSaveShareCounter() {
        val editor = prefs.edit()
        editor.putInt("encourage_save_share_counter", encourageSaveShareCounter + 1)
        editor.apply()
    }

    private fun updateEncourageSaveShareDate() {
        val editor = prefs.edit()
        editor.putLong("encourage_save_share_date", System.currentTimeMillis())
        editor.apply()
    }

    fun setMapType(value: String) {
        val editor = prefs.edit()
        editor.putString("map_type", value)
        editor.apply()
    }

    fun incrementConsumedNavigation() {
        // Usage counters start at 0 and are read directly from preferences before each write.
        val counter: Int = prefs.getInt("consumed_navigation", 0)
        val editor = prefs.edit()
        editor.putInt("consumed_navigation", counter + 1)
        editor.apply()
    }

    fun incrementConsumedSnaps() {
        val counter: Int = prefs.getInt("consumed_snaps", 0)
        val editor = prefs.edit()
        editor.putInt("consumed_snaps", counter + 1)
        editor.apply()
    }

    fun incrementConsumedSearches() {
        val counter: Int = prefs.getInt("consumed_searches", 0)
        val editor = prefs.edit()
        editor.putInt("consumed_searches", counter + 1)
        editor.apply()
    }

    fun incrementConsumedSaves() {
        val counter: Int = prefs.getInt("consumed_saves", 0)
        val editor = prefs.edit()
        editor.putInt("consumed_saves", counter + 1)
        editor.apply()
    }

    fun incrementConsumedShares() {
        val counter: Int = prefs.getInt("consumed_shares", 0)
        val editor = prefs.edit()
        editor.putInt("consumed_shares", counter + 1)
        editor.apply()
    }

    fun incrementConsumedGpxExports() {
        val counter: Int = prefs.getInt("consumed_gpx_exports", 0)
        val editor = prefs.edit()
        editor.putInt("consumed_gpx_exports", counter + 1)
        editor.apply()
    }

    fun registerListener(listener: OnSharedPreferenceChangeListener) {
        // SharedPreferences keeps only a weak reference to listeners, so the caller must hold the
        // listener for as long as it should receive callbacks.
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    fun unregisterListener(listener: OnSharedPreferenceChangeListener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    private fun incrementCloseRouteCounter() {
        val counter: Int = prefs.getInt("close_route_counter", 0)
        val editor = prefs.edit()
        editor.putInt("close_route_counter", counter + 1)
        editor.apply()
    }

    fun incrementZoomWarningCounter() {
        val counter: Int = prefs.getInt("zoom_warning_counter", -1)
        val editor = prefs.edit()
        editor.putInt("zoom_warning_counter", counter + 1)
        editor.apply()
    }

    fun shouldEncourageSaveShare(): Boolean {
        // The counter starts at -1, so prompts are allowed at counts -1 through 5, at most seven
        // times in all.
        if (encourageSaveShareCounter > 5) {
            return false
        }

        val diff: Long = System.currentTimeMillis() - encourageSaveShareDate
        // toDays truncates, so a full 48 hours must pass since the last prompt. For example, 47
        // hours gives 1 day and returns false.
        val days: Long = TimeUnit.MILLISECONDS.toDays(diff)

        return if (days < 2) {
            false
        } else {
            // The counter and date change only when true is returned, so the next prompt waits
            // another two days.
            incrementEncourageSaveShareCounter()
            updateEncourageSaveShareDate()
            true
        }
    }

    fun shouldShowCloseRouteHint(): Boolean {
        incrementCloseRouteCounter()
        // The counter starts at 0, so the first three calls return false. From the fourth call on,
        // every call returns true.
        return closeRouteCounter > 3
    }

    fun shouldShowTutorial(): Boolean {
        incrementTutorialCounter()
        // The tutorial, marker and tap-target checks each return true only on their first call,
        // when the counter moves from -1 to 0.
        return tutorialCounter < 1
    }

    fun shouldShowMarkerTutorial(): Boolean {
        incrementMarkerCounter()
        return markerCounter < 1
    }

    fun shouldShowTapTarget(): Boolean {
        incrementTapTargetCounter()
        return tapTargetCounter < 1
    }

    private fun incrementMarkerCounter() {
        val editor = prefs.edit()
        editor.putInt("marker_counter", markerCounter + 1)
        editor.apply()
    }

    private fun incrementTutorialCounter() {
        val editor = prefs.edit()
        editor.putInt("tutorial_counter", tutorialCounter + 1)
        editor.apply()
    }

    private fun incrementTapTargetCounter() {
        val editor = prefs.edit()
        editor.putInt("tap_target_counter", tapTargetCounter + 1)
        editor.apply()
    }

    fun setAutoSnap(value: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean("auto_snap", value)
        editor.apply()
    }

    fun setDistanceUnits(value: String) {
        val editor = prefs.edit()
        editor.putString("distance_units", value)
        editor.apply()
    }

    fun replaceRouteCollections(routeId: Long, collectionIds: List<Long>): Boolean {
        database.runInTransaction {
            // Existing links are cleared first, so the given list becomes the route's full set. An
            // empty list leaves the route in no collection.
            database.collectionDao.deleteLinksByRoute(routeId)
            collectionIds.forEach { collectionId ->
                database.collectionDao.insertLink(CollectionRouteLink(routeId = routeId, collectionId = collectionId))
            }
        }
        return true
    }

    fun addRouteToCollection(routeId: Long, collectionId: Long) {
        // This single insert runs outside any transaction.
        database.collectionDao.insertLink(CollectionRouteLink(routeId = routeId, collectionId = collectionId))
    }

    fun getCollectionIdsByRoute(routeId: Long): List<Long> {
        return database.collectionDao.getLinksByRoute(routeId).map { it.collectionId }
    }

    fun getRouteIdsByCollection(collectionId: Long): List<Long> {
        // mapNotNull drops null link entries returned by the DAO.
        return database.collectionDao.getLinksByCollection(collectionId).mapNotNull { it?.routeId }
    }

    fun setEstimateSteps(value: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean("estimate_steps", value)
        editor.apply()
    }

    fun setActivityType(value: String) {
        val editor = prefs.edit()
        editor.putString("activity_type", value)
        editor.apply()
    }

    /**
     * Points are read by each segment row's id; markers and elevation by the route id. It makes
     * one points query per segment.
     */
    fun buildRoute(entity: RouteEntity): Route {
        // Each segment row triggers its own points query, and those points are passed into
        // toSegment.
        val segments = database.segmentDao.getSegments(entity.id).map { segmentEntity ->
            segmentEntity.toSegment(
                database.pointDao.getPoints(segmentEntity.id).map { it.toGeoPoint() },
            )
        }
        val markers = database.markerDao.getMarkers(entity.id).map {
            it.toRouteMarker()
        }
        // The result is null when the route has no elevation row.
        val elevation = database.elevationInfoDao.getElevationInfo(entity.id)?.let {
            it.toElevationInfo()
        }
        return entity.toRoute(segments, markers, elevation)
    }

    private fun buildRouteSummary(entity: RouteEntity): SavedRoute {
        // Each link needs its own collection lookup, and the !! throws when a link refers to a
        // collection row that does not exist.
        val collections = database.collectionDao.getLinksByRoute(entity.id)
            .map { database.collectionDao.getCollection(it.collectionId) }
            .map { it!!.toRouteCollection() }
        return SavedRoute(entity.id, entity.name, entity.created, entity.distance, entity.activityType, collections)
    }

    fun setDistanceMarkers(value: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean("distance_markers", value)
        editor.apply()
    }

}
