/*
 * Holds a single timestamp as a Long.
 */
package com.talvaro.arworld.preview.splash.data.model

data class ServerTimeResponse(
    val timestamp: Long
)
