package app.map3

import androidx.fragment.app.FragmentActivity
import java.util.TimerTask

/**
 * Runs [CallbackRunnable] on the activity's UI thread.
 */
class ScheduledTask(private val activity: FragmentActivity, private val fragment: MapFragment) : TimerTask() {
    override fun run() {
        // TimerTask runs on the Timer thread, so the callback is posted to the UI thread.
        activity.runOnUiThread(CallbackRunnable(fragment))
    }
}
