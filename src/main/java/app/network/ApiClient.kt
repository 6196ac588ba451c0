/*
 * Holds one shared OkHttpClient and one builder-made object, both created once on first access to
 * ApiClient. createService hands the class to that object and returns its result typed as the
 * requested T.
 */
package app.network

import hi.u_2
import ii.a_2
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

object ApiClient {
    private const val baseUrl = "https://gateway.example/ar-world/aw-app/"

    // Pass-through interceptor; it is not attached to the client below.
    private val loggingInterceptor: Interceptor = Interceptor { chain: Interceptor.Chain -> this.intercept(chain) }

    private fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())

                }

    val client: OkHttpClient = OkHttpClient().newBuilder().build()

    private val retrofit: u_2 = u_2.b_2()
        .j(client)
        .c(baseUrl)
        .b(a_2.f())
        .f()

    fun <T> createService(service: Class<T>): T = retrofit.g(service)
}
