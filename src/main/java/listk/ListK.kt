package listk

import o1.Eval

data class ListK<A>(val list: List<A>) : n1.a_2<Any, A>, List<A> by list {
    // Right fold whose tail is evaluated lazily through Eval
    fun <B> foldLazy(lb: Eval<B>, f: (A, Eval<B>) -> Eval<B>): Eval<B> {
        // An empty list returns lb as is; otherwise the tail is deferred, so f decides whether the
        // rest of the list is ever folded.
        fun step(fa: ListK<A>): Eval<B> {
            return when {
                fa.list.isEmpty() -> lb
                else -> f(fa.list.first(), Eval.defer { step(fa.list.drop(1).k()) })
            }
        }

        return Eval.defer { step(this) }
    }

    fun <B> map(f: (A) -> B): ListK<B> = list.map(f).k()

    fun <G, B> traverse(GA: s1.a_2<G>, f: (A) -> n1.a_2<G, B>): n1.a_2<G, ListK<B>> =
        foldLazy(Eval.d { GA.d(listOf<B>().k()) }) { a, eval: Eval<n1.a_2<G, ListK<B>>> ->
            GA.b(f(a), eval) { (listOf(it.a()) + it.b()).k() }
        }.c()

    companion object
}
