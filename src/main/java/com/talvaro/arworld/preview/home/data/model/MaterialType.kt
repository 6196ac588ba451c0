/*
 * Material kinds decoded from the JSON codes below; each Int matches its serialized string, so
 * "10003" gives MAP with type 10003, and the codes are not consecutive.
 */
package com.talvaro.arworld.preview.home.data.model

import com.google.gson.annotations.SerializedName

enum class MaterialType(val type: Int) {
    @SerializedName("10001")
    SCENE(10001),

    @SerializedName("10002")
    CONFIG(10002),

    @SerializedName("10003")
    MAP(10003),

    @SerializedName("10008")
    GEO(10008),

    @SerializedName("10009")
    NAV(10009),

    @SerializedName("10014")
    STYLE(10014),

    @SerializedName("10015")
    NAV_UI(10015)
}
