/*
 * ObjectBox entity for the logged-in session. It keeps the tokens in plain columns and the account
 * profile in one JSON string column through AccountInfoConverter.
 */
package com.talvaro.arworld.preview.login.data.model

import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * An id of 0 makes ObjectBox assign a new id on put.
 */
@Entity
data class LoggedInUser (
    @Id var id: Long = 0,
    val token: String,
    val ursToke: String,
    @Convert(converter = AccountInfoConverter::class, dbType = String::class) var accountInfo: AccountInfo?
) {
    // No-argument constructor required by ObjectBox
    constructor() : this(0L, "", "", null)
}
