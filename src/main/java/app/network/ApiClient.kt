/*
 * Holds one shared OkHttpClient and one builder-made object, both created once on first access to
 * ApiClient. createService hands the class to that object and returns its result typed as the
 * requested T.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private val baseUrl = System.getProperty("arworld.api.url", "https://gateway.example/ar-world/aw-app/")

    // Pass-through interceptor; it is not attached to the client below.
    private val loggingInterceptor: Interceptor = Interceptor { chain: Interceptor.Chain -> this.intercept(chain) }

    private fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())

                }

    val client: OkHttpClient = OkHttpClient().newBuilder().build()

    private val retrofit: Retrofit = Retrofit.Builder()
        .client(client)
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun <T> createService(service: Class<T>): T = retrofit.create(service)
}
