/*
 * Splash media description, stored as an ObjectBox entity and also carried inside SplashResp.
 */
package com.talvaro.arworld.preview.splash.data.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * The id defaults to 0, which ObjectBox treats as a new object and replaces with an assigned id
 * when it is put.
 */
@Entity
data class SplashInfo(
    @Id var id: Long = 0,
    val title: String?,
    val mediaType: Int,
    val mediaUrl: String,
    val mediaWidth: Int,
    val mediaHeight: Int,
    val mediaLength: Long,
    val linkType: Int,
    val linkTarget: String?,
    val desc: String?
) {
    // No-arg constructor for the entity store
    constructor() : this(0, null, 0, "", 0, 0, 0, 0, null, null)
}
