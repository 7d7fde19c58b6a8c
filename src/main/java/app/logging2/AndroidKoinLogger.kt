/*
 * Sends Koin log messages to Android's Log under the tag "[Koin]", keeping only those at or above
 * the level set at construction.
 */
package app.logging2

import android.util.Log
import org.koin.core.logger.Level
import org.koin.core.logger.Logger

class AndroidKoinLogger(
    level: Level
) : Logger(level) {

    private fun printLog(msg: String, level: Level) {
        when (level) {
            Level.DEBUG -> Log.d("[Koin]", msg)
            Level.INFO -> Log.i("[Koin]", msg)
            // ERROR and any level not listed above both go to Log.e.
            Level.ERROR -> Log.e("[Koin]", msg)
            else -> Log.e("[Koin]", msg)
        }
    }

    // Only messages at or above the configured level are printed
    override fun display(level: Level, msg: String) {
        if (this.level <= level)
            printLog(msg, level)
    }

}
