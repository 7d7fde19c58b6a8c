package app.data

import app.ads.extraInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds a client for the given base URL, adding an extra interceptor
 * only when one is available.
 */
interface ServiceFactory {
    fun newRetrofit(url: String): Retrofit {
        val client = OkHttpClient.Builder()
            .apply {
                // When extraInterceptor returns null, the client is built with no additional
                // interceptor.
                extraInterceptor()?.let { addInterceptor(it) }
            }
            .build()

        return Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
