package app.data

import app.ads.extraInterceptor
import qg.c0_2
import ri.t_2
import si.a_2

/**
 * Builds a client for the given base URL, adding an extra interceptor
 * only when one is available.
 */
interface ServiceFactory {
    fun newRetrofit(url: String): t_2 {
        val client = c0_2.b_2()
            .apply {
                // When extraInterceptor returns null, the client is built with no additional
                // interceptor.
                extraInterceptor()?.let { b(it) }
            }
            .c()

        return t_2.b_2()
            .b(url)
            .f(client)
            .a(a_2.f())
            .d()
    }
}
