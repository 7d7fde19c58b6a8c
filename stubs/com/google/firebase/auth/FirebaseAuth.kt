// Stand-in for Firebase Auth (not served here): a plain stand-in for the sign-in service. Nobody is
// signed in until a sign-in with a credential (here from a Google account) makes that account's
// user current; no server is asked. signOut forgets the user.
package com.google.firebase.auth

import android.net.Uri
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.util.UUID

class FirebaseAuth private constructor() {

    var currentUser: FirebaseUser? = null
        internal set

    /** Signs the credential's account in at once: the same account always gives the same uid. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val user = FirebaseUser.fromToken(credential.idToken ?: credential.accessToken!!)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

/** A signed-in user, known by its id, with the profile the account gave. */
open class FirebaseUser(
    val uid: String,
    val email: String? = null,
    val displayName: String? = null,
    val photoUrl: Uri? = null
) {
    internal companion object {
        /** A Google ID token is a JWT: its claims give the account (sub) and its profile. */
        fun fromToken(token: String): FirebaseUser {
            val claims = token.split('.').takeIf { it.size == 3 }?.let {
                runCatching { JSONObject(String(Base64.decode(it[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))) }.getOrNull()
            }
            val account = claims?.optString("sub")?.takeIf { it.isNotEmpty() } ?: token
            return FirebaseUser(
                UUID.nameUUIDFromBytes("google:$account".toByteArray()).toString().replace("-", "").take(28),
                claims?.optString("email")?.takeIf { it.isNotEmpty() },
                claims?.optString("name")?.takeIf { it.isNotEmpty() },
                claims?.optString("picture")?.takeIf { it.isNotEmpty() }?.let(Uri::parse)
            )
        }
    }
}

class AuthCredential internal constructor(internal val idToken: String?, internal val accessToken: String?)

class AuthResult(val user: FirebaseUser?)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential {
        require(idToken != null || accessToken != null) { "Must specify an idToken or an accessToken." }
        return AuthCredential(idToken, accessToken)
    }
}
