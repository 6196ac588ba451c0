/*
 * Splash endpoints: the server time, from which the request timestamps are corrected, and the
 * splash media. Each is a suspending POST of the client info.
 */
package app.repository

import com.talvaro.arworld.preview.http.base.BaseResp
import com.talvaro.arworld.preview.splash.data.model.ServerTimeResponse
import com.talvaro.arworld.preview.splash.data.model.SplashParam
import com.talvaro.arworld.preview.splash.data.model.SplashResp
import retrofit2.http.Body
import retrofit2.http.POST

interface SplashApi {
    @POST("app/sys/time")
    suspend fun fetchServerTime(@Body param: SplashParam): BaseResp<ServerTimeResponse>

    @POST("app/operate/splash")
    suspend fun fetchSplash(@Body param: SplashParam): BaseResp<SplashResp>
}
