/*
 * Request body for a login with an external account token; the device id and platformOS get
 * defaults when they are not passed.
 */
package com.talvaro.arworld.preview.login.data.model

import com.talvaro.arworld.preview.http.base.BaseParam

import app.core.DeviceIdentity
import app.core.Sha256Util.sha256

data class LoginParam(
    val deviceId: String = DeviceIdentity.generateDeviceId(),
    val platformOS: Int = 2,
    val ursToken: String,
    val ursId: String,
    val ursType: Int,
    val userType: Int
)  : BaseParam() {
    /**
     * Hashed once at construction from a fixed order of fields; reordering or renaming any part
     * changes the signature.
     */
    val sign: String = sha256(
        "user.login|$deviceId|$nonce|YOUR_SIGN_KEY|$timestamp|$ursId|$ursToken|$ursType|$userType"
    )
}
