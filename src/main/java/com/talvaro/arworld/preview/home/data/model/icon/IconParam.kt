/*
 * Builds the signed icon-list request, taking token and client from AppState by default; sign
 * hashes a fixed prefix with the inherited nonce and timestamp, the token and
 * AppState.ursToken.
 */
package com.talvaro.arworld.preview.home.data.model.icon

import app.core.AppState
import app.core.Sha256Util
import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

data class IconParam(
    val token: String = AppState.token,
    val client: ClientInfo = AppState.defaultClientInfo
) : BaseParam() {
    // Request signature: SHA-256 of the pipe-joined request fields
    val sign: String = run {
        // Unlike the geocoding request, no coordinates enter this hash.
        val str = "operate.listIcon|" +
                "$nonce|" +
                "YOUR_SIGN_SECRET|" +
                "$timestamp|" +
                token + "|" +
                AppState.ursToken
        Sha256Util.sha256(str)
    }
}
