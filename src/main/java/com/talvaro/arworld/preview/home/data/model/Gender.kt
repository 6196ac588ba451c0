/*
 * Gender enum read from the JSON codes "0" to "2", with fromType for plain Int values.
 */
package com.talvaro.arworld.preview.home.data.model

import com.google.gson.annotations.SerializedName

enum class Gender(val type: Int) {
    @SerializedName("0")
    UNKNOWN(0),

    @SerializedName("1")
    MALE(1),

    @SerializedName("2")
    FEMALE(2);

    companion object {
        /**
         * Any code other than 1 or 2, such as -1 or 7, yields UNKNOWN.
         */
        fun fromType(type: Int): Gender {
            return when (type) {
                1 -> MALE
                2 -> FEMALE
                else -> UNKNOWN
            }
        }
    }
}
