/*
 * Gates log calls through one shared instance before passing them to android.util.Log. Each method
 * writes only when logging is enabled and the threshold is at or below that method's priority. It
 * returns Log's result, or 0 when the call is suppressed.
 */
package app.logging;

import android.util.Log;

public class AndroidLogger {
    protected static AndroidLogger instance = new AndroidLogger();
    private volatile boolean enabled = true;
    /**
     * This threshold is compared with the Log priority constants. At the default INFO, debug calls
     * fail the check because INFO is above DEBUG, so they return 0. Info, warn and error calls
     * pass.
     */
    private volatile int level = Log.INFO;

    private AndroidLogger() {
    }

    public static AndroidLogger getInstance() {
        return instance;
    }

    int debug(final String tag, final String message) {
        if (enabled && level <= Log.DEBUG) {
            return Log.d(tag, message);
        }
        return 0;
    }

    int error(final String tag, final String message) {
        if (enabled && level <= Log.ERROR) {
            return Log.e(tag, message);
        }
        return 0;
    }

    int errorWithCause(final String tag, final String message, final Throwable cause) {
        if (enabled && level <= Log.ERROR) {
            return Log.e(tag, message, cause);
        }
        return 0;
    }

    int info(final String tag, final String message) {
        if (enabled && level <= Log.INFO) {
            return Log.i(tag, message);
        }
        return 0;
    }

    int warn(final String tag, final String message) {
        if (enabled && level <= Log.WARN) {
            return Log.w(tag, message);
        }
        return 0;
    }

    int warnWithCause(final String tag, final Throwable cause) {
        if (enabled && level <= Log.WARN) {
            return Log.w(tag, cause);
        }
        return 0;
    }


}
