/*
 * Wraps a typed result with a string status code and a message, which defaults to empty.
 */
package com.talvaro.arworld.preview.http.base

data class BaseResp<out T>(
    var code: String,
    var msg: String = "",
    var result: @UnsafeVariance T
)
