// Stand-in for the Firestore Kotlin extensions (firebase-firestore-ktx, not served here): the
// reified forms of toObject/toObjects over the Firestore stand-in.
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot

inline fun <reified T> DocumentSnapshot.toObject(): T? = toObject(T::class.java)

inline fun <reified T> QuerySnapshot.toObjects(): List<T> = toObjects(T::class.java)
