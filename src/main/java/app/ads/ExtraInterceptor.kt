package app.ads

import okhttp3.Interceptor

/**
 * Always returns null, so callers must handle a missing interceptor.
 */
fun extraInterceptor(): Interceptor? = null
