/*
 * Signed request body for content.myHoldSubContent, built like UserContentParam but under its own
 * method name in the hash.
 */
package com.talvaro.arworld.preview.ucenter.data.model

import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

import app.core.AppState
import app.core.Sha256Util

data class UserSubContentParam(
    val token: String = AppState.token,
    val client: ClientInfo = AppState.defaultClientInfo,
    val auditStatus: Int,
) : BaseParam() {
    /**
     * A copy() with a new token recomputes this digest from that token.
     */
    val sign: String = Sha256Util.sha256(
        "content.myHoldSubContent|$nonce|YOUR_CLIENT_SECRET|$timestamp|${this.token}|${AppState.ursToken}"
    )
}
