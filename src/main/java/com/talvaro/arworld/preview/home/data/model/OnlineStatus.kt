/*
 * Online states from the JSON codes "0" to "2"; each Int equals its code, so ONLINE has 1.
 */
package com.talvaro.arworld.preview.home.data.model

import com.google.gson.annotations.SerializedName

enum class OnlineStatus(val type:Int) {
    @SerializedName("0")
    TO_BE_ONLINE(0),
    @SerializedName("1")
    ONLINE(1),
    @SerializedName("2")
    OFFLINE(2)
}
