/*
 * Kind of external account used for login; Gson writes each value as the string "1" or "2".
 */
package com.talvaro.arworld.preview.login.data.model

import com.google.gson.annotations.SerializedName

enum class LoginUrsType(val type: Int) {
    @SerializedName("1")
    MAIL(1),
    @SerializedName("2")
    MOBILE(2);

    companion object {
        /**
         * Any code other than 1, such as 0 or 3, maps to MOBILE.
         */
        fun fromType(type: Int) = if (type == 1) MAIL else MOBILE
    }
}
