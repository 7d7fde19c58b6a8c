// Stand-in for Cloud Firestore (not served here): a small working replacement that keeps the
// documents in memory on this machine, for as long as the process runs. Objects are stored as
// their fields, by property name (through Gson), and read back into the class asked for.
// Writes and reads complete at once.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.UUID

class FirebaseFirestore private constructor() {

    /** Collection path -> document id -> fields. */
    internal val store = mutableMapOf<String, MutableMap<String, JsonObject>>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    companion object {
        internal val gson = Gson()
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class CollectionReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String
) {
    /** A new document with a random 20-character id. */
    fun document(): DocumentReference =
        document(UUID.randomUUID().toString().replace("-", "").take(20))

    fun document(documentPath: String) = DocumentReference(firestore, path, documentPath)

    fun get(): Task<QuerySnapshot> {
        val docs = firestore.store[path].orEmpty().toSortedMap()
            .map { (id, data) -> DocumentSnapshot(id, data.deepCopy()) }
        return Tasks.forResult(QuerySnapshot(docs))
    }
}

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val collectionPath: String,
    val id: String
) {
    fun collection(collectionPath: String) =
        CollectionReference(firestore, "${this.collectionPath}/$id/$collectionPath")

    fun get(): Task<DocumentSnapshot> =
        Tasks.forResult(DocumentSnapshot(id, firestore.store[collectionPath]?.get(id)?.deepCopy()))

    fun set(data: Any): Task<Void> {
        firestore.store.getOrPut(collectionPath) { mutableMapOf() }[id] = fieldsOf(data)
        return Tasks.forResult(null)
    }

    fun set(data: Any, options: SetOptions): Task<Void> {
        val docs = firestore.store.getOrPut(collectionPath) { mutableMapOf() }
        val old = docs[id]
        docs[id] = if (options.merge && old != null) merge(old.deepCopy(), fieldsOf(data)) else fieldsOf(data)
        return Tasks.forResult(null)
    }

    fun delete(): Task<Void> {
        firestore.store[collectionPath]?.remove(id)
        return Tasks.forResult(null)
    }

    private fun fieldsOf(data: Any): JsonObject = FirebaseFirestore.gson.toJsonTree(data).asJsonObject

    /** Merges the new fields into the old ones, nested maps field by field. */
    private fun merge(old: JsonObject, new: JsonObject): JsonObject {
        for ((key, value) in new.entrySet()) {
            val prev = old.get(key)
            old.add(key, if (prev is JsonObject && value is JsonObject) merge(prev, value) else value)
        }
        return old
    }
}

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge() = SetOptions(true)
    }
}

class DocumentSnapshot internal constructor(val id: String, private val data: JsonObject?) {
    /** The document as an object of the class, or null when there is no such document. */
    fun <T> toObject(valueType: Class<T>): T? = data?.let { FirebaseFirestore.gson.fromJson(it, valueType) }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()

    fun <T> toObjects(clazz: Class<T>): List<T> = documents.mapNotNull { it.toObject(clazz) }
}
