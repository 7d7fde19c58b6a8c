/*
 * Creates the main-thread coroutine dispatcher on an asynchronous Handler for the main looper,
 * picking how that handler is constructed by API level.
 */
package app.thread

import android.os.Build.VERSION.SDK_INT
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

internal object MainHandler {
    
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Null when building the dispatcher throws, since runCatching swallows the failure.
     */
    val MAIN: MainDispatcher? = runCatching {
        HandlerMainDispatcher(Looper.getMainLooper().createHandler(true))
    }.getOrNull()

    /**
     * When async is false or the API is below 16, a plain Handler; from API 28, the createAsync
     * factory; in between, the hidden async constructor.
     */
    fun Looper.createHandler(async: Boolean): Handler = if (!async || SDK_INT < 16) {
        Handler(this)
    } else if (SDK_INT >= 28) {
        val factoryClass = Handler::class.java
        val func = factoryClass.getDeclaredMethod("createAsync", Looper::class.java)
        func.invoke(null, this) as Handler
    } else {
        try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java, Handler.Callback::class.java, Boolean::class.java
            ).newInstance(this, null, true)
        } catch (e: NoSuchMethodException) {
            // Hidden constructor absent, fall back to a plain handler
            Handler(this)
        }
    }
}
