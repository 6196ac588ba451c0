/*
 * Builds the signed request body for querying scene content by cid, with location and client info
 * taken from AppState by default.
 */
package com.talvaro.arworld.preview.sdk.data.model

import app.core.AppState
import app.core.Sha256Util
import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

/**
 * Unlike the QR scan request, token defaults to empty and the signed string ends with a bare |,
 * with no second token after it.
 */
data class SceneContentParam(
    val token: String = "",
    val cid: String,
    val latitude: String = AppState.latitude,
    val longitude: String = AppState.longitude,
    val coordType: Int = AppState.locationState,
    val client: ClientInfo = AppState.defaultClientInfo,
) : BaseParam() {
    // Request signature: SHA-256 over the method name, fields, nonce, secret, timestamp and token
    val sign = Sha256Util
        .sha256("content.query|$cid|$coordType|$latitude|$longitude|$nonce|YOUR_SIGN_SECRET|$timestamp|$token|")
}
