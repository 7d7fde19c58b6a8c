/*
 * Builds a ModuleDeclaration with the given strictness, applies the declaration block, and returns
 * it.
 */
package module.dsl

import modules.ModuleDeclaration

inline fun createModule(
    isStrict: Boolean = false,
    moduleDeclaration: ModuleDeclaration.() -> Unit
): ModuleDeclaration {
    return ModuleDeclaration(
        isStrict
    ).apply(moduleDeclaration)
}
