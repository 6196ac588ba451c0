/*
 * Signed request body for user.i, with token and client defaulting to the current AppState.
 */
package com.talvaro.arworld.preview.ucenter.basicinfo.data.model

import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

import app.core.AppState
import app.core.Sha256Util

data class UserInfoParam(
    val token: String = AppState.token,
    val client: ClientInfo = AppState.defaultClientInfo,
) : BaseParam() {
    /**
     * The URS token is read when the object is built, so the sign reflects the value AppState held
     * at that moment.
     */
    val sign: String = Sha256Util.sha256(
        "user.i|$nonce|YOUR_CLIENT_SECRET|$timestamp|${this.token}|${AppState.ursToken}"
    )
}
