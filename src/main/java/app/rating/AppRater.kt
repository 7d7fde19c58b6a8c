/*
 * Decides when to ask the user for an in-app Play review. It counts app uses and significant
 * events in SharedPreferences and checks them, plus the days since first use, against thresholds
 * read from remote config. Call load() before any counting call, because each count bump rewrites
 * every stored field from memory. Counts and the first-use date restart whenever the installed
 * version code differs from the saved one. A review is requested only from onSignificantEvent, and
 * only while the remote dialog flag is on.
 */
package app.rating

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import config.RemoteConfig
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.Date

internal class AppRater private constructor(
    private val context: Context,
    private val remoteConfig: RemoteConfig
) {
    private var firstUseDate: Date? = null
    private var reminderRequestDate: Date? = null
    private var useCount = 0
    private var sigEventCount = 0
    private var currentVersion = 0
    private val reviewManager: ReviewManager = ReviewManagerFactory.create(context)

    /**
     * Returns -1 when the package lookup fails.
     */
    private val versionCode: Int
        get() {
            var versionCode = -1
            try {
                versionCode =
                    context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
            }
            return versionCode
        }

    private val daysUntilPrompt: Int
        get() = remoteConfig.getInt(DaysUntilPromptKey)

    private val eventsUntilPrompt: Int
        get() = remoteConfig.getInt(EventsUntilPromptKey)

    /**
     * Fetched on each access from the private preferences file named after the package.
     */
    private val prefs: SharedPreferences
        get() = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    private val timeBeforeReminding: Int
        get() = remoteConfig.getInt(TimeBeforeRemindingKey)

    private val usesUntilPrompt: Int
        get() = remoteConfig.getInt(UsesUntilPromptKey)

    private fun bumpSigEventCount() {
        checkVersion()
        ++sigEventCount
        saveState()
    }

    private fun bumpUseCount() {
        checkVersion()
        ++useCount
        saveState()
    }

    /**
     * Restores state only if a first-use date was ever saved; a stored -1 date stands for null.
     */
    private fun loadState() {
        if (prefs.contains(PREFKEY_FIRST_USE_DATE)) {
            var longVal = prefs.getLong(PREFKEY_FIRST_USE_DATE, -1)
            if (-1L != longVal) firstUseDate = Date(longVal)
            longVal = prefs.getLong(PREFKEY_REMINDER_REQUEST_DATE, -1)
            if (-1L != longVal) reminderRequestDate = Date(longVal)
            useCount = prefs.getInt(PREFKEY_USE_COUNT, 0)
            sigEventCount = prefs.getInt(PREFKEY_SIG_EVENT_COUNT, 0)
            currentVersion = prefs.getInt(PREFKEY_CURRENT_VERSION, 0)
        }
    }

    private fun shouldPrompt(): Boolean {
        val currDate = Date()
        // Example: with daysUntilPrompt 3 and first use two days ago, 2 × 86,400,000 ms is under 3
        // × 86,400,000 ms, so there is no prompt; a null first-use date counts as zero days
        // elapsed.
        if (currDate.time - (if (null != firstUseDate) firstUseDate!!.time else currDate.time) < daysUntilPrompt.toLong() * DAY_MILLIS) return false
        // Reaching either threshold, uses or significant events, is enough.
        if (useCount < usesUntilPrompt && sigEventCount < eventsUntilPrompt) return false
        // If a reminder date exists, wait timeBeforeReminding days from it; otherwise prompt.
        return if (null != reminderRequestDate) currDate.time - reminderRequestDate!!.time >= timeBeforeReminding * DAY_MILLIS else true
    }

    private fun saveState() {
        val editor = prefs.edit()
        editor.putLong(PREFKEY_FIRST_USE_DATE, if (null != firstUseDate) firstUseDate!!.time else -1)
        editor.putLong(
            PREFKEY_REMINDER_REQUEST_DATE,
            if (null != reminderRequestDate) reminderRequestDate!!.time else -1
        )
        editor.putInt(PREFKEY_USE_COUNT, useCount)
        editor.putInt(PREFKEY_SIG_EVENT_COUNT, sigEventCount)
        editor.putInt(PREFKEY_CURRENT_VERSION, currentVersion)
        editor.apply()
    }

    /**
     * Restarts counting from now for the current version; the calling bump method persists it.
     */
    private fun resetState() {
        firstUseDate = Date()
        useCount = 0
        sigEventCount = 0
        reminderRequestDate = null
        currentVersion = versionCode
    }

    private fun checkVersion() {
        val versionCode = this.versionCode
        // A stored -1 from a failed lookup adopts the current code instead of triggering a reset.
        if (currentVersion == -1) {
            currentVersion = versionCode
        }
        // A fresh install has currentVersion 0, so with version code 42 the state resets and the
        // first bump leaves the count at 1.
        if (currentVersion == versionCode) {
            if (null == firstUseDate) firstUseDate = Date()
        } else {
            resetState()
        }
    }

    private fun requestReview(context: Context) {
        if (!remoteConfig.getBoolean(RateDialogKey)) return
        // Needs a live Activity to host the flow; a failed request is ignored.
        if (context is Activity && !context.isFinishing) {
            val requestTask = reviewManager.requestReviewFlow()
            requestTask.addOnCompleteListener { task: Task<ReviewInfo> ->
                if (task.isSuccessful) {
                    val reviewInfo = task.result
                    val flowTask = reviewManager.launchReviewFlow(context, reviewInfo)
                    // Nothing to do once the review flow has finished
                    flowTask.addOnCompleteListener { }
                }
            }
        }
    }

    fun incrementUseCount() {
        bumpUseCount()
    }

    fun load() {
        loadState()
    }

    fun onSignificantEvent(context: Context?) {
        // A null context returns before the event is counted.
        context ?: return
        bumpSigEventCount()
        if (shouldPrompt()) requestReview(context)
    }

    /**
     * Both setters must run before build(), otherwise the lateinit fields throw.
     */
    internal class Builder {
        private lateinit var context: Context
        private lateinit var remoteConfig: RemoteConfig

        fun build(): AppRater {
            return AppRater(context, remoteConfig)
        }

        fun setContext(context: Context): Builder {
            this.context = context
            return this
        }

        fun setRemoteConfig(remoteConfig: RemoteConfig): Builder {
            this.remoteConfig = remoteConfig
            return this
        }
    }

    companion object {
        private const val PREFKEY_CURRENT_VERSION = "RATER_CURRENT_VERSION"
        private const val PREFKEY_FIRST_USE_DATE = "RATER_FIRST_USE_DATE"
        private const val PREFKEY_REMINDER_REQUEST_DATE = "RATER_REMINDER_REQUEST_DATE"
        private const val PREFKEY_SIG_EVENT_COUNT = "RATER_SIG_EVENT_COUNT"
        private const val PREFKEY_USE_COUNT = "RATER_USE_COUNT"
        /**
         * 24 × 60 × 60 × 1000 ms in one day.
         */
        private const val DAY_MILLIS = 86_400_000L
    }

}
