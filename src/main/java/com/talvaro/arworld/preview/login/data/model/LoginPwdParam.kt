/*
 * Request body for a username and password login, taking the client info and device id from
 * app-wide singletons by default.
 */
package com.talvaro.arworld.preview.login.data.model

import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

import app.core.AppState
import app.core.DeviceIdentity
import app.core.Sha256Util.sha256

data class LoginPwdParam(
    val userName: String,
    val password: String,
    val client: ClientInfo = AppState.defaultClientInfo,
    val deviceId: String = DeviceIdentity.generateDeviceId()
)  : BaseParam() {

    /**
     * Computed at construction, so copy() with a new password rebuilds it; the password itself is
     * part of the hashed text.
     */
    val sign: String = sha256(
        "user.login.password|$deviceId|$nonce|$password|YOUR_SIGN_KEY|$timestamp|$userName"
    )
}
