package app.di

/**
 * Loads DI modules with logging and reset support.
 */
class ModuleLoader private constructor() {

    private val koin = kh.a_2()
    /**
     * Passed to every registration, so later modules may replace earlier definitions; nothing here
     * ever sets it to false.
     */
    private var allowOverride = true

    /**
     * Gets the underlying container instance.
     */
    fun getKoin(): kh.a_2 {
        return koin
    }

    /**
     * Loads a list of module declarations.
     *
     * @param modules The modules to load.
     * @return This loader for command chaining.
     */
    fun loadModules(modules: List<qh.a_2>): ModuleLoader {
        // Timing and the definition count are gathered only when this check passes; otherwise
        // modules are registered unmeasured.
        if (koin.c().g(ph.b_2.INFO)) {
            val duration = vh.a_2.a { registerModules(modules) }
            val modulesCount = koin.b().j()
            koin.c().f("loaded $modulesCount definitions - $duration ms")
        } else {
            registerModules(modules)
        }
        return this
    }

    private fun registerModules(modules: List<qh.a_2>) {
        koin.e(modules, allowOverride)
    }

    /**
     * Resets the underlying container instance.
     */
    fun reset() {
        koin.a()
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
