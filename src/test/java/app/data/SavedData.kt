package app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

/** Saved routes and collections live in one database for the whole run: tests that save start and end empty. */
fun forgetSavedData() = runBlocking(Dispatchers.IO) {
    val settings = AppSettings(RuntimeEnvironment.getApplication())
    settings.getRoutes().forEach(settings::deleteRoute)
    settings.getCollections().forEach { settings.deleteCollection(it.collectionId) }
}
