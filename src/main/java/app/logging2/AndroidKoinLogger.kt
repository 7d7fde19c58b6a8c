package app.logging2

import android.util.Log
import logging.b_2
import logging.c_2

class AndroidKoinLogger(
    level: b_2
) : c_2(level) {

    private fun printLog(msg: String, level: b_2) {
        // Levels other than DEBUG and INFO also go through Log.e, all under the same tag.
        when (level) {
            b_2.DEBUG -> Log.d("[Koin]", msg)
            b_2.INFO -> Log.i("[Koin]", msg)
            b_2.ERROR -> Log.e("[Koin]", msg)
            else -> Log.e("[Koin]", msg)
        }
    }

    // Only messages at or above the configured level are printed
    override fun h(level: b_2, msg: String) {
        if (e() <= level)
            printLog(msg, level)
    }

}
