/*
 * Coroutine exception handler that, on API 26 and 27 only, passes each exception to the thread's
 * uncaught-exception pre-handler, found through reflection and cached after the first lookup.
 */
package app.thread

import android.annotation.SuppressLint
import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class UncaughtExceptionHandlerCompat : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    @Volatile
    private var preHandler: Any? = this // Either this for "not initialized yet" or a real value (including null)

    /**
     * Failed lookups are cached as null too, so reflection runs once; two threads racing may both
     * look up, with the same result.
     */
    @SuppressLint("PrivateApi")
    @SuppressWarnings("JavaReflectionMemberAccess")
    private fun findPreHandlerMethod(): Method? {
        preHandler.let { preHandler ->
            if (preHandler !== this) return preHandler as Method? // Initialized, may be null
        }
        // Initialize state
        val method = try {
            // Accepted only if public and static, since it is invoked with a null receiver.
            Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler").takeIf {
                Modifier.isPublic(it.modifiers) && Modifier.isStatic(it.modifiers)
            }
        } catch (t: Throwable) {
            null
        }
        this.preHandler = method
        return method
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Other API levels do nothing here.
        if (Build.VERSION.SDK_INT in 26..27) {
            (findPreHandlerMethod()?.invoke(null) as? Thread.UncaughtExceptionHandler)?.uncaughtException(
                Thread.currentThread(),
                exception
            )
        }
    }
}
