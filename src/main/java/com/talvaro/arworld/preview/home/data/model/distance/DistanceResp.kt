/*
 * Server reply giving the distance to the location with this cid.
 */
package com.talvaro.arworld.preview.home.data.model.distance

data class DistanceResp(
    val cid: Long, //地址id
    val distance: Double, //到该地址的距离
)
