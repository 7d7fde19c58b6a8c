/*
 * Wraps a List to add a lazy right fold, map and traverse. Traverse is built on the lazy fold:
 * each element's effect is joined with the deferred rest through map2Eval, so the applicative
 * decides whether the tail is evaluated.
 */
package listk

import arrow.Kind
import arrow.core.Eval
import arrow.typeclasses.Applicative

data class ListK<A>(val list: List<A>) : Kind<Any, A>, List<A> by list {
    // Right fold whose tail is evaluated lazily through Eval
    fun <B> foldLazy(lb: Eval<B>, f: (A, Eval<B>) -> Eval<B>): Eval<B> {
        fun step(fa: ListK<A>): Eval<B> {
            return when {
                // An empty list returns lb as is; for [1, 2] the result is f(1, defer { f(2, defer
                // { lb }) }).
                fa.list.isEmpty() -> lb
                else -> f(fa.list.first(), Eval.defer { step(fa.list.drop(1).k()) })
            }
        }

        // Deferred, so no step runs until value() is called.
        return Eval.defer { step(this) }
    }

    fun <B> map(f: (A) -> B): ListK<B> = list.map(f).k()

    fun <G, B> traverse(GA: Applicative<G>, f: (A) -> Kind<G, B>): Kind<G, ListK<B>> =
        foldLazy(Eval.always { GA.just(listOf<B>().k()) }) { a, eval: Eval<Kind<G, ListK<B>>> ->
            GA.run { f(a).map2Eval(eval) { (listOf(it.a) + it.b).k() } }
        }.value()

    companion object
}
