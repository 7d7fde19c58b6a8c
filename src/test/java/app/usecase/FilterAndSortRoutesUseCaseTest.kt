/*
 * Checks FilterAndSortRoutesUseCase on three saved routes. With no filter they come newest first
 * by created, and each filter narrows that list. Several filters together keep only the routes
 * that all of them match. Saved data is cleared before and after each test so that no other routes
 * join the list.
 */
package app.usecase

import app.data.forgetSavedData
import activity.ActivityType
import activity.RouteCollection
import activity.Route
import app.data.AppSettings
import arrow.core.Either
import filter.ActivityTypeFilter
import filter.CollectionFilter
import filter.EmptyFilter
import filter.NameFilter
import filter.RouteFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FilterAndSortRoutesUseCaseTest {


    @Before
    @After
    fun clear() = forgetSavedData()

    @Test
    fun savedRoutesNewestFirstNarrowedByEachFilterInTurn() = runBlocking(Dispatchers.IO) {
        val settings = AppSettings(RuntimeEnvironment.getApplication())
        settings.saveCollection(RouteCollection(5L, "Hikes", null))
        settings.saveRoute(Route(id = 1, name = "Morning loop", created = 100, activityType = ActivityType.Walking))
        settings.saveRoute(Route(id = 2, name = "Ridge", created = 300, activityType = ActivityType.Hiking))
        settings.saveRoute(Route(id = 3, name = "LOOP to the lake", created = 200, activityType = ActivityType.Cycling))
        settings.replaceRouteCollections(1, listOf(5L))
        settings.replaceRouteCollections(2, listOf(5L))
        val useCase = FilterAndSortRoutesUseCase(settings)
        suspend fun ids(vararg filters: RouteFilter) =
            (useCase.run(FilterAndSortRoutesUseCase.Input(filters.toList())) as Either.Right).b.map { it.id }

        // Created values 300, 200 and 100 give ids 2, 3, 1.
        assertEquals(listOf(2L, 3L, 1L), ids())
        // Name matching ignores case, so both "Morning loop" and "LOOP to the lake" match.
        assertEquals(listOf(3L, 1L), ids(NameFilter("loop")))
        assertEquals(listOf(2L, 1L), ids(CollectionFilter(5L)))
        // Loop-named routes in collection 5 leave only route 1, and EmptyFilter removes nothing.
        assertEquals(listOf(1L), ids(NameFilter("loop"), EmptyFilter, CollectionFilter(5L)))
        // A route matches when its type is any one in the set; no route is Running.
        assertEquals(listOf(3L), ids(ActivityTypeFilter(setOf(ActivityType.Cycling, ActivityType.Running))))
    }
}
