/*
 * Builds the request parameters for a feed query. Token, city, location, coordinate state and
 * client info default to AppState values read when the object is constructed, unless the caller
 * passes them in.
 */
package com.talvaro.arworld.preview.home.data.model

import app.core.AppState
import app.core.Sha256Util
import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

data class ProductParam(
    val token: String = AppState.token,
    val city: String = AppState.selectedCity,
    val latitude: String = AppState.latitude,
    val longitude: String = AppState.longitude,
    val coordType: Int = AppState.locationState,
    val client: ClientInfo = AppState.defaultClientInfo,
    val cname: String = "",
    val isSelected: Long? = null,
    val labelId: Long? = null
) : BaseParam() {
    /**
     * Computed once per instance as SHA-256 of a pipe-joined string: method name, city, coordType,
     * latitude, longitude, nonce, fixed key, timestamp, token and an AppState default value.
     * cname, isSelected, labelId and client are not signed. Reordering the parts changes the hash.
     */
    val sign: String =
        Sha256Util.sha256("content.feedFlow|${city}|$coordType|$latitude|$longitude|$nonce|LBS_APP_KEY_PLACEHOLDER|$timestamp|$token|${AppState.defaultValue}")
}
