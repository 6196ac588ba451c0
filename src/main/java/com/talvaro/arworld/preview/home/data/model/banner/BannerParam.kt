/*
 * Builds the banner request body, defaulting token, client info and selected city from AppState
 * when constructed, and adds a SHA-256 signature derived from them.
 */
package com.talvaro.arworld.preview.home.data.model.banner

import app.core.AppState
import app.core.Sha256Util
import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

/**
 * Because sign is declared in the body, not the constructor, equals, hashCode and copy ignore it,
 * and each construction recomputes it.
 */
data class BannerParam(
    val token: String = AppState.token,
    val client: ClientInfo = AppState.defaultClientInfo,
    val city: String = AppState.selectedCity
) : BaseParam() {
    // Request signature: SHA-256 over method name, nonce, app secret, timestamp and both tokens
    val sign: String = Sha256Util.sha256("operate.listBanner|$nonce|YOUR_APP_SECRET|$timestamp|${token}|${AppState.ursToken}")
}
