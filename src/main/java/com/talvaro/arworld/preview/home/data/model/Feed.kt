/*
 * A feed entry pairing a type code and an update time with an optional ArProduct and an optional
 * TopicProduct.
 */
package com.talvaro.arworld.preview.home.data.model

data class Feed(
    val feedType: Int,
    val content: ArProduct?,
    val subject: TopicProduct?,
    val updateTime: Long
)
