/*
 * Extension that wraps any List in a ListK.
 */
package listk

fun <A> List<A>.k(): ListK<A> = ListK(this)
