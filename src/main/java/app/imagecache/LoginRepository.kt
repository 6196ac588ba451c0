/*
 * Turns a LoginUser or a phone number into calls on LoginApi and wraps each call in safeApiCall.
 * Callers therefore get a Result rather than a raw BaseResp, with an error message naming the step
 * that failed. The class is open, so LoginSessionRepository can add session storage on top of it.
 */
package app.imagecache

import app.core.Sha256Util
import com.talvaro.arworld.preview.http.base.BaseRepository
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.login.data.model.CaptchaParam
import com.talvaro.arworld.preview.login.data.model.CaptchaResp
import com.talvaro.arworld.preview.login.data.model.LoginCaptchaParam
import com.talvaro.arworld.preview.login.data.model.LoginPwdParam
import com.talvaro.arworld.preview.login.data.model.LoginResp
import com.talvaro.arworld.preview.login.data.model.LoginUser

open class LoginRepository(val login: LoginApi) : BaseRepository() {

    suspend fun loginWithPassword(user: LoginUser): Result<LoginResp> {
        // The password is hashed with SHA-256 before sending, so the request carries the digest,
        // not the plain text.
        return safeApiCall(
            call = {
                login.loginByPassword(
                    LoginPwdParam(user.userName, Sha256Util.sha256(user.pwd))
                )
            },
            errorMessage = "Error in loginPhoneAndPassword"
        )
    }

    suspend fun loginWithSms(user: LoginUser): Result<LoginResp> {
        // Here user.pwd is sent unhashed as the captcha code, unlike on the password route.
        return safeApiCall(
            call = {
                login.loginByCaptcha(
                    LoginCaptchaParam(user.userName, user.pwd)
                )
            },
            errorMessage = "Error in loginPhoneAndSms"
        )
    }

    suspend fun getCaptcha(phone: String): Result<CaptchaResp> {
        return safeApiCall(
            call = { login.fetchCaptcha(CaptchaParam(phone)) },
            errorMessage = "Error in getCaptcha"
        )
    }
}
