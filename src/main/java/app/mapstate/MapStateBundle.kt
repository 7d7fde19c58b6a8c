/*
 * Holds the collaborators every MapState uses, so one instance can be passed from state to state
 * when they switch. Its only mutable part is the list of provided routes, which setProvidedRoutes
 * fills.
 */
package app.mapstate

import activity.Route
import app.billing.BillingManager
import config.RemoteConfig
import app.data.AppSettings
import app.data.DataRepository
import app.data.DistanceUnitResolver
import routing.RouteBackDataSource
import app.map.listener.MapEventListener
import app.resources2.ResourceProvider
import analytics.AnalyticsTracker

class MapStateBundle(
        val actions: MapEventListener,
        val resourcesProvider: ResourceProvider,
        val deviceProvider: DistanceUnitResolver,
        val localDataSource: AppSettings,
        val repository: DataRepository,
        val tracker: AnalyticsTracker,
        val remoteConfig: RemoteConfig,
        val routeBackDataSource: RouteBackDataSource,
        val billingClient: BillingManager) {

    /**
     * Null until setProvidedRoutes stores a list; shared by every state built from this bundle.
     */
    var routes: List<Route>? = null
}
