/*
 * Kind of logged-in user; Gson reads and writes the numeric codes as JSON strings.
 */
package com.talvaro.arworld.preview.login.data.model

import com.google.gson.annotations.SerializedName

enum class LoginUserType(val type: Int) {
    @SerializedName("0")
    ANONYMOUS(0),
    @SerializedName("1")
    PLATFORM_USER(1),
    @SerializedName("2")
    APP_USER(2);

    companion object {
        /**
         * Unknown codes fall back to ANONYMOUS, so fromType(5) gives ANONYMOUS.
         */
        fun fromType(type: Int) = when(type)
        {
            1 -> PLATFORM_USER
            2-> APP_USER
            else -> ANONYMOUS
        }
    }
}
