/*
 * Turns an array of permission names into a map from each name to whether it was granted, using a
 * request-permissions intent. getSynchronousResult answers without any intent when nothing is
 * requested or every permission is already held. Otherwise createIntent packs the names into an
 * extra, and parseResult pairs the returned names with their grant codes.
 */
package app.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.contract.ActivityResultContract.SynchronousResult

class GetMultiplePermissions : ActivityResultContract<Array<out String>, Map<String, Boolean>>() {
    override fun createIntent(context: Context, input: Array<out String>): Intent =
        createIntent(input)

    override fun getSynchronousResult(
        context: Context,
        input: Array<out String>
    ): SynchronousResult<Map<String, Boolean>>? {
        if (input.isEmpty()) return SynchronousResult(emptyMap())
        val allGranted = input.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        if (allGranted) {
            val grantResults = input.associateWith { true }
            return SynchronousResult(grantResults)
        }
        // A null result means at least one permission is missing, so the caller has to launch the
        // intent from createIntent.
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled or failed result reports no permissions at all rather than a denial for each
        // one.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
        if (grantResults == null || permissions == null) return emptyMap()
        // Pairs by index: names [A, B] with codes [GRANTED, DENIED] give {A=true, B=false}, and
        // zip drops any extras if the lengths differ.
        val result = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        return permissions.filterNotNull().zip(result).toMap()
    }

    companion object {
        private const val ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
        private const val EXTRA_PERMISSIONS =
            "androidx.activity.result.contract.extra.PERMISSIONS"
        private const val EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"

        fun createIntent(input: Array<out String>): Intent {
            return Intent(ACTION_REQUEST_PERMISSIONS)
                .putExtra(EXTRA_PERMISSIONS, input)
        }
    }
}
