/*
 * Parameter carrying client info, taken from AppState anew on each construction unless one is
 * passed in.
 */
package com.talvaro.arworld.preview.splash.data.model

import app.core.AppState

import com.talvaro.arworld.preview.http.base.ClientInfo

data class SplashParam(
    val client: ClientInfo = AppState.defaultClientInfo
)
