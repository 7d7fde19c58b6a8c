/*
 * Logging severities; declaration order makes DEBUG the lowest and NONE the highest.
 */
package logging

enum class LogLevel {
    DEBUG,
    INFO,
    ERROR,
    NONE,
    ;
}
