/*
 * Holds one topic as carried in TopicDetailResp: its id, flags, texts, update time, ArProduct
 * items and separate phone and pad background images.
 */
package com.talvaro.arworld.preview.topic.data.model

import com.talvaro.arworld.preview.home.data.model.ArProduct

data class TopicDetail(
        val subjectId: Long,
        val isTop: Int,
        val isSelected: Int,
        val name: String,
        val logoUrl: String,
        val description: String,
        val address: String,
        val updateTime: Long,
        val contentList: ArrayList<ArProduct>?,
        val phoneVerticalBgImageUrl: String,
        val padVerticalBgImageUrl: String
)
