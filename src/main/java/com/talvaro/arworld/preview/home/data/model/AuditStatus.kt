/*
 * Gson maps the JSON status strings "2", "3" and "4" to these constants, and type holds the same
 * number as an Int.
 */
package com.talvaro.arworld.preview.home.data.model

import com.google.gson.annotations.SerializedName

/**
 * 审核状态枚举
 */
enum class AuditStatus(val type:Int) {

    @SerializedName("2")
    AUDITING(2), //待审核

    @SerializedName("3")
    REJECTED(3), //已驳回

    @SerializedName("4")
    PASSED(4)  //已通过

}
