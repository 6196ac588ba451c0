/*
 * Holds a user's nickname, avatar and gender; only the nickname may be null.
 */
package com.talvaro.arworld.preview.home.data.model

data class RefUser(
    val nick: String?,
    val avatar: String,
    val gender: Gender
)
