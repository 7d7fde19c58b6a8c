package app.usecase

import activity.Choice
import arrow.core.Either
import result.Result
import usecase.UseCase

/**
 * Runs [first] on the params, then passes its value through each of [others] in turn (snap, then
 * elevation range, then progress; or route sync, then collection sync). The first failure ends
 * the chain and is the result. The others may answer with an Either or a Result.
 */
class ParallelUseCase<P, T>(
    private val first: UseCase<P, Either<Choice, T>>,
    private val others: List<UseCase<T, Any>>
) : UseCase<P, Either<Choice, T>>() {

    override suspend fun run(params: P): Either<Choice, T> {
        var result = first.run(params)
        for (next in others) {
            result = when (result) {
                is Either.Right -> toEither(next.run(result.b))
                is Either.Left -> return result
            }
        }
        return result
    }

    fun executeAll(params: P, onResult: (Either<Choice, T>) -> Unit) = invoke(params, onResult)

    fun invokeAll(params: P, onResult: (Either<Choice, T>) -> Unit) = invoke(params, onResult)

    @Suppress("UNCHECKED_CAST")
    private fun toEither(result: Any): Either<Choice, T> = when (result) {
        is Result.Success<*> -> Either.Right(result.value as T)
        is Result.Failure<*> -> Either.Left(result.error as Choice)
        else -> result as Either<Choice, T>
    }
}
