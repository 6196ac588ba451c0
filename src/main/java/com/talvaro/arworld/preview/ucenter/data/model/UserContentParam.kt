/*
 * Signed request body for content.myContentList, selecting entries by auditStatus; token and
 * client default to the current AppState.
 */
package com.talvaro.arworld.preview.ucenter.data.model

import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

import app.core.AppState
import app.core.Sha256Util

data class UserContentParam(
    val token: String = AppState.token,
    val client: ClientInfo = AppState.defaultClientInfo,
    val auditStatus: Int,
) : BaseParam() {
    /**
     * Only the token, not auditStatus or client, enters the signed string.
     */
    val sign: String = Sha256Util.sha256(
        "content.myContentList|$nonce|YOUR_CLIENT_SECRET|$timestamp|${this.token}|${AppState.ursToken}"
    )
}
