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
        val token: String = AppState.token,
        val latitude: String = AppState.latitude,
        val longitude: String = AppState.longitude,
        val coordType: Int = AppState.locationState,
        val client: ClientInfo = AppState.defaultClientInfo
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
            "|" + AppState.ursToken)
}
