/*
 * Carries a request timestamp adjusted by the app's time delta, plus a random nonce.
 */
package com.talvaro.arworld.preview.http.base

import app.core.AppState
import app.core.Sha256Util

open class BaseParam(
    val timestamp: Long = System.currentTimeMillis() - AppState.timeDelta,
    val nonce: String = Sha256Util.random()
)
