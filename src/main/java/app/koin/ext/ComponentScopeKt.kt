package app.koin.ext

import android.content.ComponentCallbacks

/**
 * The first matching type wins; any other component falls back to the scope from mh.b_2.
 */
fun ComponentCallbacks.getScope(): uh.a_2 = when (this) {
    is ih.a_2 -> a()
    is lh.b_2 -> a()
    is lh.a_2 -> b().d().c()
    else -> mh.b_2.b().d().c()
}
