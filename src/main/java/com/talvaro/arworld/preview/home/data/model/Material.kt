/*
 * One material: its id, MaterialType, URL, size and MD5 string.
 */
package com.talvaro.arworld.preview.home.data.model

data class Material(
    val mid: Long,
    val type: MaterialType,
    val url: String,
    val size: Long,
    val md5: String,
)
