package com.talvaro.arworld.preview.home.data.model

/**
 * 导航配置
 *
 * @property navEnabled 是否开启导航
 * @property showMapbox 是否显示的mapbox的ui
 * @property analysisPOI 是否分析地图上的兴趣点
 * @property visualLocation 是否使用视觉定位
 */
data class NavConfig(
    val navEnabled: Boolean,
    val showMapbox:Boolean,
    val analysisPOI:Boolean,
    val visualLocation:Boolean
)
