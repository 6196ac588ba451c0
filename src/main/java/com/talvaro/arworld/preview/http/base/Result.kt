/*
 * Sealed outcome of a request: success carrying data, an error with its exception, code and
 * message, or no network with a tip.
 */
package com.talvaro.arworld.preview.http.base

/**
 * 对于具体的请求结果的封装
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    /**
     * Error and NoNetwork extend Result<Nothing>, so through covariance they fit wherever any
     * Result<T> is expected.
     */
    data class Error(val exception: Exception, val code: String = "", val msg: String = "") : Result<Nothing>()
    data class NoNetwork(val tips : String = "NoNetwork"):Result<Nothing>()

    /**
     * The Error text shows only the exception, leaving out its code and msg.
     */
    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is NoNetwork -> "NoNetwork"
        }
    }
}
