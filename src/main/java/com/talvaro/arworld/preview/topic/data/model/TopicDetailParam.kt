/*
 * Builds the topic detail request. Token, location, coordinate type and client info default to
 * AppState values, and the request is signed on construction.
 */
package com.talvaro.arworld.preview.topic.data.model

import com.talvaro.arworld.preview.http.base.BaseParam
import com.talvaro.arworld.preview.http.base.ClientInfo
import app.core.AppState
import app.core.Sha256Util.sha256

data class TopicDetailParam(
        val subjectId: Long,
        val token: String = AppState.getToken(),
        val latitude: String = AppState.getLatitude(),
        val longitude: String = AppState.getLongitude(),
        val coordType: Int = AppState.getLocationState(),
        val client: ClientInfo = AppState.defaultClientInfo()
) : BaseParam() {

    // Request signature
    val sign: String = sha256("content.subjectDetail" +
            "|" + coordType +
            "|" + latitude +
            "|" + longitude +
            "|" + nonce +
            "|YOUR_SIGN_SECRET" +
            "|" + subjectId +
            "|" + timestamp +
            "|" + token +
            "|" + AppState.getUrsToken())
}
