/*
 * Declares the getValue/setValue operator pair that lets an object serve as a property delegate
 * through "by".
 */
package app.delegates

import kotlin.reflect.KProperty

interface ReadWriteProperty<T, V> {
    operator fun getValue(thisRef: T, property: KProperty<*>): V
    operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
