/*
 * Caches each KClass name from Koin in a shared map, and resolveName recomputes and overwrites the
 * entry.
 */
package typenames

import kotlin.reflect.KClass
import org.koin.mp.KoinPlatformTools

private val classNameCache = KoinPlatformTools.safeHashMap<KClass<*>, String>()

internal fun KClass<*>.cachedName(): String {
    return classNameCache[this] ?: resolveName()
}

fun KClass<*>.resolveName(): String {
    val name = KoinPlatformTools.getClassName(this)
    classNameCache[this] = name
    return name
}
