package app.config

import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

/**
 * Implementers expose config in addition to what KoinComponent requires.
 */
interface ConfigHolder : KoinComponent {
    val config: Scope
}
