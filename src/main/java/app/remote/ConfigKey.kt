package app.remote

/**
 * A remote-config entry, known by its key. The kind tells which getter of config.RemoteConfig
 * reads it; the defaults live in RemoteConfig.DEFAULTS.
 */
sealed class ConfigKey(val key: String) {
    open class IntKey(key: String) : ConfigKey(key)
    open class BooleanKey(key: String) : ConfigKey(key)
    open class StringKey(key: String) : ConfigKey(key)
}
