/*
 * Wraps one SplashInfo, whose splash field may be null.
 */
package com.talvaro.arworld.preview.splash.data.model

data class SplashResp(
    val splash: SplashInfo?
)
