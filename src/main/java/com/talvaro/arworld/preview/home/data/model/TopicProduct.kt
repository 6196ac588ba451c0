/*
 * Holds one topic entry shown through BaseShowItem, with text, cover and background image URLs,
 * distance, update time and a centroid that may be null.
 */
package com.talvaro.arworld.preview.home.data.model

data class TopicProduct(
    val subjectId: Long,
    val isTop: Int,
    val isSelected: Int,
    val name: String,
    val logoUrl: String,
    val description: String,
    val address: String,
    val updateTime: Long,
    val distance: Double,
    val contentCoverImageUrlList: ArrayList<String>,
    val phoneVerticalBgImageUrl: String,
    val padVerticalBgImageUrl: String,
    val centroid: GeoPosition?
) : BaseShowItem()
