/*
 * Login result: the session token and the account it belongs to.
 */
package com.talvaro.arworld.preview.login.data.model

data class LoginResp(
    val token: String,
    val user: AccountInfo
)
