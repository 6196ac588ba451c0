/*
 * Holds an identify image URL along with its width and height.
 */
package com.talvaro.arworld.preview.home.data.model

data class RefIdentify(
    val refIdentifyUrl: String, val refIdentifyWidth: Int,
    val refIdentifyHeight: Int
)
