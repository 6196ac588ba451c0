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
    val token: String = AppState.instance.getToken(),
    val city: String = AppState.instance.getSelectedCity(),
    val latitude: String = AppState.instance.getLatitude(),
    val longitude: String = AppState.instance.getLongitude(),
    val coordType: Int = AppState.instance.getLocationState(),
    val client: ClientInfo = AppState.instance.defaultClientInfo(),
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
        Sha256Util.sha256("content.feedFlow|${city}|$coordType|$latitude|$longitude|$nonce|LBS_APP_KEY_PLACEHOLDER|$timestamp|$token|${AppState.instance.getDefaultValue()}")
}
