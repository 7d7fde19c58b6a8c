/*
 * Hands out a fresh non-null delegate per call, so properties never share storage.
 */
package app.delegates

object NotNullDelegates {
    fun <T : Any> notNull(): ReadWriteProperty<Any?, T> = NotNullVar()
}
