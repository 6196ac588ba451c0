/*
 * Builds the signed reverse-geocoding request: token, coordinates, coordinate type and client
 * default to AppState values read at construction, and sign hashes them with the nonce and
 * timestamp inherited from BaseParam.
 */
package com.talvaro.arworld.preview.home.data.model.geocoding

import app.core.AppState
import app.core.Sha256Util
import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

data class GeoCodingParam(
    val token: String = AppState.token,
    val latitude: String = AppState.latitude,
    val longitude: String = AppState.longitude,
    val coordType: Int = AppState.locationState,
    val client: ClientInfo = AppState.defaultClientInfo
) : BaseParam() {

    // Request signature: SHA-256 of the pipe-joined request fields
    val sign: String = run {
        // Segment order is part of the hash input, so reordering fields changes every sign.
        val str = "geo.reverse.geocoding|" +
                "${coordType}|" +
                "$latitude|" +
                "$longitude|" +
                "$nonce|" +
                "YOUR_SIGN_SECRET|" +
                "$timestamp|" +
                token + "|" +
                AppState.ursToken
        Sha256Util.sha256(str)
    }
}
