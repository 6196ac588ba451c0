/*
 * Builds the signed label-list request; defaults and hash layout match IconParam except for the
 * fixed prefix.
 */
package com.talvaro.arworld.preview.home.data.model.icon

import app.core.AppState
import app.core.Sha256Util
import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

data class LabelParam(
    val token: String = AppState.token,
    val client: ClientInfo = AppState.defaultClientInfo
) : BaseParam() {
    // Request signature: SHA-256 of the pipe-joined request fields
    val sign: String = run {
        // Because sign is a body property, equals, hashCode and copy arguments ignore it.
        val str = "operate.listLabel|" +
                "$nonce|" +
                "YOUR_SIGN_SECRET|" +
                "$timestamp|" +
                token + "|" +
                AppState.ursToken
        Sha256Util.sha256(str)
    }
}
