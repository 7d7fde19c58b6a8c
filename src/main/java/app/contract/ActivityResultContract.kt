package app.contract

import android.content.Context
import android.content.Intent

abstract class ActivityResultContract<I, O> {
    /**
     * Creates an intent for given input.
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * An explicit part of the contract specifying whether the given call doesn't need to deal with ActivityResult.
     */
    open fun getSynchronousResult(
        context: Context,
        input: I
    ): SynchronousResult<O>? = null

    /**
     * Converts a result code and intent to [O].
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * A wrapper for a synchronous result of activity contract.
     */
    class SynchronousResult<T>(val value: T)
}
