/*
 * Signed request body for user.remove, with token and client defaulting to the current AppState.
 */
package com.talvaro.arworld.preview.ucenter.basicinfo.data.model

import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

import app.core.AppState
import app.core.Sha256Util

data class RemoveParam(
    val token: String = AppState.token,
    val client: ClientInfo = AppState.defaultClientInfo
) : BaseParam() {
    /**
     * Hashed once at construction, after BaseParam's constructor, from this object's nonce,
     * timestamp and token.
     */
    val sign: String = Sha256Util.sha256(
        "user.remove|$nonce|YOUR_CLIENT_SECRET|$timestamp|${this.token}|${AppState.ursToken}"
    )
}
