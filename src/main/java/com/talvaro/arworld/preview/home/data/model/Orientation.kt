/*
 * Screen orientation codes; landscape uses 3, not 2, in both its JSON code and its Int value.
 */
package com.talvaro.arworld.preview.home.data.model

import com.google.gson.annotations.SerializedName

enum class Orientation(val type: Int) {
    @SerializedName("1")
    PORTRAIT(1), // 竖屏

    @SerializedName("3")
    LANDSCAPE(3) // 横屏
}
