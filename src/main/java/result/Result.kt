package result

/**
 * The outcome of a use case: Success with its value, or Failure with its error.
 */
sealed class Result<out E, out T> {
    data class Success<out T>(val value: T) : Result<Nothing, T>()
    data class Failure<out E>(val error: E) : Result<E, Nothing>()

    fun <R> map(f: (T) -> R): Result<E, R> = when (this) { is Success -> Success(f(value)); is Failure -> this }

    fun <R> mapLeft(f: (E) -> R): Result<R, T> = when (this) { is Success -> this; is Failure -> Failure(f(error)) }
}

fun <T> success(value: T): Result<Nothing, T> = Result.Success(value)

@JvmName("toSuccess")
fun <T> T.success(): Result<Nothing, T> = Result.Success(this)

fun <E> E.failure(): Result<E, Nothing> = Result.Failure(this)
