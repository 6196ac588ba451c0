/*
 * Lists the snapshot kinds. Gson maps the JSON values "1", "2" and "3" to these constants, and
 * type holds the same number.
 */
package com.talvaro.arworld.preview.home.data.model

import com.google.gson.annotations.SerializedName

enum class SnapshotType(val type: Int) {
    @SerializedName("1")
    AUDIT(1),

    @SerializedName("2")
    EFFECT(2),

    @SerializedName("3")
    DEV(3)
}
