package app.config

/**
 * Implementers expose config in addition to what lh.a_2 requires.
 */
interface ConfigHolder : lh.a_2 {
    val config: uh.a_2
}
