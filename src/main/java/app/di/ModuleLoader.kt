package app.di

import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.core.time.measureDuration

/**
 * Loads DI modules with logging and reset support.
 */
@OptIn(KoinInternalApi::class)
class ModuleLoader private constructor() {

    private val koin = Koin()
    /**
     * Passed to every registration, so later modules may replace earlier definitions; nothing here
     * ever sets it to false.
     */
    private var allowOverride = true

    /**
     * Gets the underlying container instance.
     */
    fun getKoin(): Koin {
        return koin
    }

    /**
     * Loads a list of module declarations.
     *
     * @param modules The modules to load.
     * @return This loader for command chaining.
     */
    fun loadModules(modules: List<Module>): ModuleLoader {
        // Timing and the definition count are gathered only when this check passes; otherwise
        // modules are registered unmeasured.
        if (koin.logger.isAt(Level.INFO)) {
            val duration = measureDuration { registerModules(modules) }
            val modulesCount = koin.instanceRegistry.size()
            koin.logger.info("loaded $modulesCount definitions - $duration ms")
        } else {
            registerModules(modules)
        }
        return this
    }

    private fun registerModules(modules: List<Module>) {
        koin.loadModules(modules, allowOverride)
    }

    /**
     * Resets the underlying container instance.
     */
    fun reset() {
        koin.close()
    }

    companion object Factory {
        /**
         * Creates a default module loader.
         */
        fun create(): ModuleLoader {
            return ModuleLoader()
        }
    }
}
