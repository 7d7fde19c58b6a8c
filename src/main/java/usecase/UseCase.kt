package usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import result.Result

abstract class UseCase<out Type, out Error, in Params> {

    abstract suspend fun execute(params: Params): Result<Error, Type>

    operator fun invoke(
            params: Params,
            onResult: (Result<Error, Type>) -> Unit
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
