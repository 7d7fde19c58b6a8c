/*
 * Reads and writes a signed-in user's drawing routes, route collections and settings in Firestore
 * under users/{uid}, and shares routes and collections through the top-level "share" and
 * "collection" documents. Each method looks up the current FirebaseAuth user and the Firestore
 * instance at call time, so the class keeps no state of its own. Reads block the caller with
 * runBlocking until the query finishes and return Either, with Left(ChoiceNone) for any failure.
 * Writes and deletes start a Firestore task without waiting for it and hand back their input or
 * the new document id.
 */
package app.data

import app.data.mapper.toFirebaseRoute
import app.data.mapper.toRoute
import activity.Choice
import activity.RouteCollection
import activity.Route
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.toObject
import com.google.firebase.firestore.ktx.toObjects
import com.jallalio.justdrawit.data.persistence.firebase.FirebaseCollection
import com.jallalio.justdrawit.data.persistence.firebase.FirebaseRoute
import com.jallalio.justdrawit.data.persistence.firebase.FirebaseSettings
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await

/**
 * Has no constructor parameters or fields, so any instance reaches the same Firestore data.
 */
class NetworkDataSource(
) : ServiceFactory {
    /**
     * The delete task is started but not awaited, so this returns before the document is gone and
     * no failure reaches the caller; with no user it does nothing.
     */
    fun deleteCollection(id: Long) {
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            FirebaseFirestore.getInstance().collection(USERS).document(user.uid)
                .collection(COLLECTIONS)
                .document(id.toString())
                .delete()
        }
    }

    // Without a signed-in user the result is a network failure.
    fun getCollections(): Either<Choice, List<FirebaseCollection>> = runBlocking {
        val user = FirebaseAuth.getInstance().currentUser
            ?: return@runBlocking Choice.ChoiceNone.left()

        // A failed get returns Left(ChoiceNone), as a missing user does.
        val collections = try {
            FirebaseFirestore.getInstance().collection(USERS).document(user.uid)
                .collection(COLLECTIONS)
                .get()
                .await()
        } catch (e: Throwable) {
            return@runBlocking Choice.ChoiceNone.left()
        }

        // An empty snapshot gives Right(emptyList()), so callers can tell "no collections" from a
        // failed read.
        if (collections.isEmpty) {
            emptyList<FirebaseCollection>().right()
        } else {
            collections.toObjects<FirebaseCollection>().right()
        }
    }

    /**
     * Follows getCollections, but reads users/{uid}/routes and converts each stored FirebaseRoute
     * to a Route with toRoute.
     */
    fun getRoutes(): Either<Choice, List<Route>> = runBlocking {
        val user = FirebaseAuth.getInstance().currentUser
            ?: return@runBlocking Choice.ChoiceNone.left()
        val routes = try {
            FirebaseFirestore.getInstance().collection(USERS).document(user.uid)
                .collection(ROUTES)
                .get()
                .await()
        } catch (e: Throwable) {
            return@runBlocking Choice.ChoiceNone.left()
        }

        if (routes.isEmpty) {
            emptyList<Route>().right()
        } else {
            routes.toObjects<FirebaseRoute>().map { it.toRoute() }.right()
        }
    }

    /**
     * Reads the single document users/{uid}/settings/settings, the same path saveSettings writes.
     */
    fun getSettings(): Either<Choice, FirebaseSettings> = runBlocking {
        val user = FirebaseAuth.getInstance().currentUser
            ?: return@runBlocking Choice.ChoiceNone.left()
        try {
            val settings = FirebaseFirestore.getInstance().collection(USERS).document(user.uid)
                .collection("settings")
                .document("settings")
                .get()
                .await()
            // A missing settings document is reported as Left(ChoiceNone), the same as a read failure.
            settings.toObject<FirebaseSettings>()!!.right()
        } catch (e: Throwable) {
            Choice.ChoiceNone.left()
        }
    }

    /**
     * Needs no signed-in user, since shared collections live in the top-level "collection" path
     * keyed by the id from saveSharedCollectionRoutes.
     */
    fun getSharedCollection(id: String): Either<Choice, FirebaseCollection> = runBlocking {
        try {
            val collection =
                FirebaseFirestore.getInstance().collection("collection").document(id).get()
                    .await()
            collection.toObject<FirebaseCollection>()!!.right()
        } catch (e: Throwable) {
            Choice.ChoiceNone.left()
        }
    }

    fun getSharedRoute(id: String): Either<Choice, Route> = runBlocking {
        try {
            val route = FirebaseFirestore.getInstance().collection("share").document(id).get()
                .await()
            // A missing document gives a null from toObject, and the !! turns that into a throw,
            // so the catch reports it as Left(ChoiceNone).
            route.toObject<FirebaseRoute>()!!.right()
        } catch (e: Throwable) {
            // The map runs on the Either after the try, so toRoute is applied only to a Right and
            // any exception it throws is not caught here.
            Choice.ChoiceNone.left()
        }.map { it.toRoute() }
    }

    /**
     * Returns the route it was given whether or not a user is signed in, and does not wait for the
     * delete.
     */
    fun deleteRoute(route: Route): Route {
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            FirebaseFirestore.getInstance().collection(USERS).document(user.uid)
                .collection(ROUTES)
                .document(route.id.toString()).delete()
        }
        return route
    }

    /**
     * The document id is collectionId as a string, so saving the same collection again overwrites
     * it; merge keeps fields not in FirebaseCollection.
     */
    fun saveCollection(
        collection: RouteCollection,
        routeIds: List<String>
    ) {
        val user = FirebaseAuth.getInstance().currentUser ?: return
        FirebaseFirestore.getInstance().collection(USERS).document(user.uid)
            .collection(COLLECTIONS)
            .document(collection.collectionId.toString())
            .set(
                FirebaseCollection(
                    collection.collectionId,
                    collection.name,
                    routeIds
                ), SetOptions.merge()
            )
    }

    /**
     * Merges into users/{uid}/routes/{route.id}; the returned route is the argument, not what was
     * stored.
     */
    fun saveRoute(route: Route): Route {
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            FirebaseFirestore.getInstance().collection(USERS).document(user.uid)
                .collection(ROUTES)
                .document(route.id.toString())
                .set(route.toFirebaseRoute(), SetOptions.merge())
        }
        return route
    }

    /**
     * runBlocking does not wait here because set is never awaited, so the settings are returned at
     * once.
     */
    fun saveSettings(settings: FirebaseSettings): FirebaseSettings = runBlocking {
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            FirebaseFirestore.getInstance().collection(USERS).document(user.uid)
                .collection("settings")
                .document("settings")
                .set(settings, SetOptions.merge())
        }
        settings
    }

    // Stores the collection under a new shared document and returns its id.
    fun saveSharedCollectionRoutes(
        collection: RouteCollection,
        routeIds: List<String>
    ): String =
        runBlocking {
            val document =
                FirebaseFirestore.getInstance().collection("collection").document()
            document.set(
                FirebaseCollection(
                    collection.collectionId,
                    collection.name,
                    routeIds
                )
            )
            document.id
        }

    // Stores the route under a new shared document and returns its id.
    fun saveSharedRoute(route: Route): String =
        runBlocking {
            val document =
                FirebaseFirestore.getInstance().collection("share").document()
            // Needs no signed-in user; the returned id is what getSharedRoute later takes.
            document.set(route.toFirebaseRoute(), SetOptions.merge())
            document.id
        }

    /**
     * Path segment names used to build users/{uid}/collections and users/{uid}/routes.
     */
    companion object {
        private const val USERS = "users"
        private const val COLLECTIONS = "collections"
        private const val ROUTES = "routes"
    }
}
