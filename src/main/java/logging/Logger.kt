/*
 * Filters messages by severity before handing them to a subclass's write. A message passes when
 * its level is at or above the logger's level; at INFO, for example, debug is dropped while info
 * and error reach write.
 */
package logging

internal abstract class Logger(val level: LogLevel) {
    abstract fun write(logLevel: LogLevel, msg: String)

    private fun isEnabled(lvl: LogLevel): Boolean {
        return level <= lvl
    }

    private fun emit(lvl: LogLevel, msg: String) {
        if (isEnabled(lvl)) {
            write(lvl, msg = msg)
        }
    }

    fun debug(msg: String) { emit(LogLevel.DEBUG, msg = msg) }
    fun info(msg: String) { emit(LogLevel.INFO, msg = msg) }
    fun error(msg: String) { emit(LogLevel.ERROR, msg = msg) }

    fun isLoggable(lvl: LogLevel): Boolean {
        return level <= lvl
    }

    /**
     * The lambda runs only if the level passes, so a filtered-out message is never built.
     */
    fun logLazy(lvl: LogLevel, msg: () -> String) {
        if (isLoggable(lvl = lvl)) {
            emit(lvl, msg = msg())
        }
    }
}
