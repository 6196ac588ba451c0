/*
 * Wraps the topic detail response, whose subject holds the TopicDetail.
 */
package com.talvaro.arworld.preview.topic.data.model

data class TopicDetailResp(
    val subject: TopicDetail
)
