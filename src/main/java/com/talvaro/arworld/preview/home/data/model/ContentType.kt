/*
 * Maps the JSON codes "1" and "2" to content types, each carrying the matching Int value.
 */
package com.talvaro.arworld.preview.home.data.model

import com.google.gson.annotations.SerializedName

enum class ContentType(val type: Int) {
    @SerializedName("1")
    LANDMARKER_AR(1),

    @SerializedName("2")
    WORLD_AR(2)
}
