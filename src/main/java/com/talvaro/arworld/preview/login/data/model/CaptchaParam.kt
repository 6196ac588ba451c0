/*
 * Request body that asks for a captcha for a phone number, signed with a SHA-256 digest.
 */
package com.talvaro.arworld.preview.login.data.model

import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo
import app.core.AppState
import app.core.Sha256Util

data class CaptchaParam (
    val phone: String,
    val client: ClientInfo = AppState.defaultClientInfo
): BaseParam() {
    /**
     * The digest input pipe-joins the method name, the inherited nonce, the phone, a fixed segment
     * and the timestamp. Because sign is a body property, data-class equals, hashCode and copy
     * don't cover it.
     */
    val sign: String = Sha256Util.sha256("user.getCaptcha|$nonce|$phone|REQUEST_SECRET_PLACEHOLDER|$timestamp")
}
