package functional

import o1.b_2

/**
 * Applicative operations on the two-sided result type [o1.a_2], with [L] as its left type.
 */
interface Applicative<L> : s1.a_2<n1.a_2<Any, L>> {

    fun <A> pure(o: A): o1.a_2<L, A> {
        return b_2.b(o)
    }

    /**
     * Applies [f] to a right value; a left value is passed through unchanged.
     */
    fun <A, B> map(fa: n1.a_2<n1.a_2<Any, L>, A>, f: (A) -> B): o1.a_2<L, B> {
        // This cast relies on every value passed here being an o1.a_2 whose left type is L.
        val result = fa as o1.a_2<L, A>
        return when (result) {
            is o1.a_2.c_2 -> o1.a_2.c_2(f(result.c()))
            is o1.a_2.b_2 -> result
        }
    }

    fun <A, B> apply(fa: n1.a_2<n1.a_2<Any, L>, A>, ff: n1.a_2<n1.a_2<Any, L>, (A) -> B>): o1.a_2<L, B> {
        return b_2.c(fa as o1.a_2<L, A>, ff)
    }
}
