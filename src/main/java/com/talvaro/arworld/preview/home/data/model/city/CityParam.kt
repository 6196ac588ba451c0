/*
 * Request body for the public city list, with token and client taken from AppState.
 */
package com.talvaro.arworld.preview.home.data.model.city

import app.core.AppState
import app.core.Sha256Util
import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

data class CityParam(
    val token: String = AppState.token,
    val client: ClientInfo = AppState.defaultClientInfo,
) : BaseParam() {

    /**
     * Computed once at construction, after BaseParam supplies nonce and timestamp; SHA-256 of the
     * pipe-joined fields in this fixed order.
     */
    val sign: String = Sha256Util.sha256(
        "content.publicCities|" +
            nonce +
            "|SIGN_SECRET_PLACEHOLDER|" +
            timestamp +
            "|" +
            token +
            "|" +
            AppState.defaultValue
    )
}
