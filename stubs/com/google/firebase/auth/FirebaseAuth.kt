// Stand-in for Firebase Auth (not served here): a plain stand-in for the sign-in service. Nobody is
// signed in: currentUser stays null unless a sign-in (added with its callers) sets it.
package com.google.firebase.auth

class FirebaseAuth private constructor() {

    var currentUser: FirebaseUser? = null
        internal set

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

/** A signed-in user, known by its id. */
open class FirebaseUser(val uid: String)
