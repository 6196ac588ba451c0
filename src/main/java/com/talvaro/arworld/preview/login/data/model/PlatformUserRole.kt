/*
 * Role of a platform user, which Gson serializes as its code in string form, "0" to "7".
 */
package com.talvaro.arworld.preview.login.data.model

import com.google.gson.annotations.SerializedName

/** 1是系统管理员，2是内容编写者，3 是内容审核者，4 是平台管理者 */
enum class PlatformUserRole(val type: Int) {
    /**
     * Code 0 marks an account with no platform role; codes 5 to 7 add roles beyond those listed
     * above.
     */
    @SerializedName("0")
    NON_PLATFORM_USER(0),
    @SerializedName("1")
    SUPER_USER(1),
    @SerializedName("2")
    CONTENT_CREATOR(2),
    @SerializedName("3")
    CONTENT_AUDITOR(3),
    @SerializedName("4")
    PLATFORM_MANAGER(4),
    @SerializedName("5")
    PLATFORM_CP(5),
    @SerializedName("6")
    PLATFORM_CP_APP(6),
    @SerializedName("7")
    PLATFORM_CP_MAP(7),
}
