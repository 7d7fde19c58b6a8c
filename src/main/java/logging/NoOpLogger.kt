/*
 * Logger at level NONE whose write discards every message.
 */
package logging

internal class NoOpLogger : Logger(LogLevel.NONE) {
    override fun write(logLevel: LogLevel, msg: String) {
        // no-op
    }
}
