/*
 * Drives Google sign-in backed by Firebase. getSignInIntent supplies the intent to launch, and its
 * returned intent goes to handleSignInResult, which extracts the Google account and exchanges its
 * ID token for a Firebase credential. Results reach the caller only through the success and error
 * callbacks, with the FirebaseUser passed on success. The Google client and the FirebaseAuth
 * instance are held for the helper's lifetime, and signOut clears both.
 */
package auth.google

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jallalio.justdrawit.R

class GoogleSignInHelper(context: Context) {

    private val options: GoogleSignInOptions = GoogleSignInOptions
        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(context.getString(R.string.web_auth_id))
        .requestEmail()
        .build()
    private val client = GoogleSignIn.getClient(context, options)
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()

    private fun firebaseAuthWithGoogle(
        account: GoogleSignInAccount,
        success: (FirebaseUser) -> Unit,
        error: () -> Unit
    ) {
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        // Completion is asynchronous, so success or error runs in the listener after this method
        // has returned.
        auth.signInWithCredential(credential).addOnCompleteListener { authResult ->
            if (authResult.isSuccessful) {
                FirebaseCrashlytics.getInstance().log("Sign In successful.")
                FirebaseCrashlytics.getInstance().recordException(RuntimeException("Sign In successful."))
                // success runs only when auth.currentUser is non-null. Otherwise error is called even
                // though the task succeeded.
                auth.currentUser?.let {
                    success(it)
                } ?: run {
                    error()
                }
            } else {
                FirebaseCrashlytics.getInstance()
                    .log("Sign In failure. Exc:" + authResult.exception + " Res:" + authResult.result)
                FirebaseCrashlytics.getInstance()
                    .recordException(RuntimeException("Sign In failure. Exc:" + authResult.exception + " Res:" + authResult.result))
                error()
            }
        }
    }

    companion object

    fun getCurrentUser(): FirebaseUser? {
        return auth.currentUser
    }

    fun handleSignInResult(data: Intent, success: (FirebaseUser) -> Unit, error: () -> Unit) {
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data)
                .getResult(ApiException::class.java)
            account?.let { firebaseAuthWithGoogle(it, success, error) } ?: run {
                error()
            }
        } catch (exception: ApiException) {
            error()
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    fun getSignInIntent(): Intent {
        return client.signInIntent
    }

    fun signOut() {
        // Both the Google client session and the Firebase session are cleared, after which
        // getCurrentUser returns null.
        client.signOut()
        auth.signOut()
    }
}
