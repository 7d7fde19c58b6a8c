/*
 * Supplies the java.util.Random returned by its Storage's get().
 */
package app.random

import java.util.Random

class ThreadLocalRandomSource : RandomProvider() {
    private val storage = Storage()
    
    override fun getRandom(): Random = storage.get()
}
