/*
 * Maps the audit permission codes to enum constants.
 */
package com.talvaro.arworld.preview.login.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson matches the JSON value 1 or 2 through SerializedName, and type keeps the same number for
 * use in code.
 */
enum class AuditPermissionType(val type: Int) {
    //有审核权限
    @SerializedName("1") HAS_AUDIT_PERMISSION(1),

    //无审核权限
    @SerializedName("2") NO_AUDIT_PERMISSION(2)
}
