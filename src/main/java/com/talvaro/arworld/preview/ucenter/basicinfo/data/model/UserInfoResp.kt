/*
 * Response holding an AccountInfo and a flag marking the session anonymous.
 */
package com.talvaro.arworld.preview.ucenter.basicinfo.data.model

import com.talvaro.arworld.preview.login.data.model.AccountInfo

data class UserInfoResp(
    val anonymous: Boolean,
    val user: AccountInfo
)
