/*
 * Signed request body for content.auditList, filtering by auditStatus, with token and client taken
 * from AppState by default.
 */
package com.talvaro.arworld.preview.ucenter.data.model

import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

import app.core.AppState
import app.core.Sha256Util

data class UserAuditParam(
    val token: String = AppState.token,
    val client: ClientInfo = AppState.defaultClientInfo,
    val auditStatus: Int,
) : BaseParam() {
    /**
     * auditStatus is sent but left out of the hashed string.
     */
    val sign: String = Sha256Util.sha256(
        "content.auditList|$nonce|YOUR_CLIENT_SECRET|$timestamp|${this.token}|${AppState.ursToken}"
    )
}
