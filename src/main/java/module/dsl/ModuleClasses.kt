/*
 * Appends classes to the descriptor's class list and registers each one under a name derived from
 * the module's base package and name. It returns the same pair so calls can chain.
 */
package module.dsl

import definitions.getClassName
import factories.ClassDescriptor
import kotlin.reflect.KClass
import modules.ModuleDeclaration

fun Pair<ModuleDeclaration, ClassDescriptor<*>>.addClasses(
    classes: Array<KClass<*>>
): Pair<ModuleDeclaration, ClassDescriptor<*>> {
    val descriptor = second.moduleDescriptor
    descriptor.classes = descriptor.classes + classes
    for (klass in classes) {
        val className = getClassName(
            klass,
            second.moduleDescriptor.basePackage,
            second.moduleDescriptor.moduleName,
        )
        first.register(className, second, true)
    }
    return this
}
