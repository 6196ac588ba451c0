package app.login

import com.talvaro.arworld.preview.login.data.model.LoginResp

/**
 * Authentication result : success (user details) or error message.
 */
data class LoginResult(
    val success: LoginResp? = null,
    val error: String? = null
)
