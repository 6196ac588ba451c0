/*
 * Lets ObjectBox keep an AccountInfo in a single String column by writing it as JSON and parsing
 * it back on read.
 */
package com.talvaro.arworld.preview.login.data.model

import io.objectbox.converter.PropertyConverter
import app.core.JsonUtils

class AccountInfoConverter: PropertyConverter<AccountInfo, String> {
    override fun convertToDatabaseValue(entityProperty: AccountInfo?): String {
        // Falls back to an empty string when toJson returns null, so the column never holds null.
        return JsonUtils.toJson(entityProperty) ?: ""
    }

    override fun convertToEntityProperty(databaseValue: String?): AccountInfo? {
        return JsonUtils.fromJson(databaseValue, AccountInfo::class.java)
    }
}
