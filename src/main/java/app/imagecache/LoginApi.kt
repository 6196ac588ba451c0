/*
 * Declares the Retrofit endpoints for logging in and for requesting a captcha. Each is a
 * suspending POST that sends its parameter object as the request body and gets back a BaseResp
 * wrapping the payload.
 */
package app.imagecache

import com.talvaro.arworld.preview.http.base.BaseResp
import com.talvaro.arworld.preview.login.data.model.CaptchaParam
import com.talvaro.arworld.preview.login.data.model.CaptchaResp
import com.talvaro.arworld.preview.login.data.model.LoginCaptchaParam
import com.talvaro.arworld.preview.login.data.model.LoginParam
import com.talvaro.arworld.preview.login.data.model.LoginPwdParam
import com.talvaro.arworld.preview.login.data.model.LoginResp
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginApi {

    @POST("app/user/login")
    suspend fun postLogin(
        @Body param: LoginParam
    ): BaseResp<LoginResp>

    @POST("app/user/login/password")
    suspend fun loginByPassword(
        @Body param: LoginPwdParam
    ): BaseResp<LoginResp>

    @POST("app/user/login/captcha")
    suspend fun loginByCaptcha(
        @Body param: LoginCaptchaParam
    ): BaseResp<LoginResp>

    /**
     * Asks for a captcha for a phone number, which the SMS login route then sends back.
     */
    @POST("app/user/getCaptcha")
    suspend fun fetchCaptcha(
        @Body param: CaptchaParam
    ): BaseResp<CaptchaResp>
}
