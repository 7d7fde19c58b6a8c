package functional

import arrow.Kind
import arrow.core.Either
import arrow.core.ap as eitherAp
import arrow.core.right

/**
 * Applicative operations on the two-sided result type [Either], with [L] as its left type.
 */
interface Applicative<L> : arrow.typeclasses.Applicative<Kind<Any, L>> {

    fun <A> pure(value: A): Either<L, A> {
        return value.right()
    }

    /**
     * Applies [f] to a right value; a left value is passed through unchanged.
     */
    fun <A, B> map(fa: Kind<Kind<Any, L>, A>, f: (A) -> B): Either<L, B> {
        // This cast relies on every value passed here being an Either whose left type is L.
        val result = fa as Either<L, A>
        return when (result) {
            is Either.Right -> Either.Right(f(result.b))
            is Either.Left -> result
        }
    }

    fun <A, B> apply(fa: Kind<Kind<Any, L>, A>, ff: Kind<Kind<Any, L>, (A) -> B>): Either<L, B> {
        return (fa as Either<L, A>).eitherAp(ff as Either<L, (A) -> B>)
    }
}
