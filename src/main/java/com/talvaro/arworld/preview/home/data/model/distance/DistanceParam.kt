/*
 * Request body for the distance to one location by cid; coordinates, token and client default from
 * AppState and are signed once at construction.
 */
package com.talvaro.arworld.preview.home.data.model.distance

import app.core.AppState
import app.core.Sha256Util
import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo

data class DistanceParam(
    val token: String = AppState.token,
    val cid: Long,
    val latitude: String = AppState.latitude,
    val longitude: String = AppState.longitude,
    // -1 when no latitude is known, else 2
    val coordType: Int = if (AppState.latitude == "") -1 else 2,
    val client: ClientInfo = AppState.defaultClientInfo,
) : BaseParam() {

    /**
     * The hash input puts cid, coordType, latitude and longitude before the nonce; with the
     * defaults and no known latitude, it carries coordType -1 and an empty latitude.
     */
    val sign: String = Sha256Util.sha256(
        "content.distance|" +
            cid +
            "|" +
            coordType +
            "|" +
            latitude +
            "|" +
            longitude +
            "|" +
            nonce +
            "|SIGN_SECRET_PLACEHOLDER|" +
            timestamp +
            "|" +
            token +
            "|" +
            AppState.defaultValue
    )
}
