/*
 * Username, password and user type entered for a password login.
 */
package com.talvaro.arworld.preview.login.data.model

data class LoginUser(
    val userName: String,
    val pwd: String,
    val userType: LoginUserType,
)
