/*
 * Login request body that pairs a phone and captcha with client and device details, signed with
 * SHA-256.
 */
package com.talvaro.arworld.preview.login.data.model

import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo
import app.core.AppState
import app.core.DeviceIdentity
import app.core.Sha256Util

/**
 * The client and deviceId defaults are evaluated on every construction that omits them.
 */
data class LoginCaptchaParam(
    val phone: String,
    val captcha: String,
    val client: ClientInfo = AppState.defaultClientInfo,
    val deviceId: String = DeviceIdentity.generateDeviceId()
):BaseParam() {
    /**
     * Joins captcha, deviceId, nonce, phone, a fixed segment and timestamp with pipes in this
     * order. Changing the order, the separator or any value changes the hash. nonce and timestamp
     * come from BaseParam, whose constructor runs before this initializer.
     */
    val sign: String = Sha256Util.sha256("user.login.captcha|$captcha|$deviceId|$nonce|$phone|REQUEST_SECRET_PLACEHOLDER|$timestamp")
}
