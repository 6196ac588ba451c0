/*
 * Holds a signed-in account's profile and permissions, read from JSON through the Gson field names
 * and passed between Android components as a Parcelable; LoggedInUser stores it as one JSON string
 * through AccountInfoConverter.
 */
package com.talvaro.arworld.preview.login.data.model

import android.os.Parcelable
import com.talvaro.arworld.preview.home.data.model.Gender
import com.google.gson.annotations.SerializedName
import io.objectbox.annotation.Id
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes every primary-constructor property, including id, so adding a field changes
 * both the parcel and the stored JSON.
 */
@Parcelize
data class AccountInfo(
    @Id var id: Long = 0,
    val account: String,
    @SerializedName("ursType") val ursType: LoginUrsType,
    @SerializedName("userType") val userType: LoginUserType,
    val mail: String,
    val nick: String,
    val avatar: String,
    @SerializedName("gender") val gender: Gender,
    @SerializedName("platformUserRole") val platformUserRole: Int,
    val platformUserRoleName: String,
    @SerializedName("hasAuditPermission") val hasAuditPermission: AuditPermissionType,
    val ucUserId: String
):Parcelable
