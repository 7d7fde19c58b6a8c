package typenames

import kotlin.reflect.KClass
import yh.b_2

private val classNameCache = b_2.e<KClass<*>, String>()

internal fun KClass<*>.cachedName(): String {
    // On a cache miss, resolveName computes the name and stores it for later calls.
    return classNameCache[this] ?: resolveName()
}

fun KClass<*>.resolveName(): String {
    val name = b_2.c(this)
    classNameCache[this] = name
    return name
}
