/*
 * Holds one banner entry, where bannerId, iconId and contentType may be null but every other field
 * is required.
 */
package com.talvaro.arworld.preview.home.data.model.banner

import com.talvaro.arworld.preview.home.data.model.ContentType

data class Banner(
    val bannerId: String?,
    val iconId: String?,
    val name: String,
    val description: String,
    val cover: String,
    val jumpType: Int,
    val jumpTarget: String,
    val sort: Int,
    val contentType: ContentType?
)
