/*
 * Builds the request body for a QR code content lookup, taking token, location, coordinate type
 * and client info from AppState unless the caller passes them.
 */
package com.talvaro.arworld.preview.qrscan.data.model

import app.core.AppState
import app.core.Sha256Util
import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

/**
 * sign is computed once at construction from the final field values and the inherited nonce and
 * timestamp; it also folds in AppState.ursToken as read at that moment, which is not kept as
 * a field.
 */
data class QrCodeScanParam(
    val token: String = AppState.token,
    val qrCode:String,
    val latitude:String=AppState.latitude,
    val longitude:String=AppState.longitude,
    val coordType:Int=AppState.locationState,
    val client: ClientInfo = AppState.defaultClientInfo,
) : BaseParam() {

    // Request signature: SHA-256 over the method name, fields, nonce, secret, timestamp and tokens
    val sign = Sha256Util
        .sha256("content.qr|$coordType|$latitude|$longitude|$nonce|$qrCode|YOUR_SIGN_SECRET|$timestamp|$token|${AppState.ursToken}")

}
