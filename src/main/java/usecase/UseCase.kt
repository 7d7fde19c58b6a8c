package usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * A use case overrides run or execute (the two names of its one step) and returns its result type,
 * a Result or an Either.
 */
abstract class UseCase<in Params, out Type> {

    open suspend fun execute(params: Params): Type = run(params)

    open suspend fun run(params: Params): Type = execute(params)

    fun execute(params: Params, onResult: (Type) -> Unit) = invoke(params, onResult)

    operator fun invoke(
            params: Params,
            onResult: (Type) -> Unit
    ) {
        val backgroundScope = GlobalScope
        val result = backgroundScope.async { execute(params) }
        // execute runs on GlobalScope's default dispatcher, and onResult is called on the main
        // dispatcher once it finishes.
        backgroundScope.launch(Dispatchers.Main) {
            onResult(result.await())
        }
    }
}
