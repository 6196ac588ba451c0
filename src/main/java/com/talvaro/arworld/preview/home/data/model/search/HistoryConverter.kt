/*
 * Converts a list of strings to and from one JSON string column for ObjectBox storage.
 */
package com.talvaro.arworld.preview.home.data.model.search

import app.core.JsonUtils
import com.google.gson.reflect.TypeToken
import io.objectbox.converter.PropertyConverter

class HistoryConverter : PropertyConverter<ArrayList<String>, String> {
    override fun convertToDatabaseValue(entityProperty: ArrayList<String>?): String? {
        return JsonUtils.toJson(entityProperty)
    }

    override fun convertToEntityProperty(databaseValue: String?): ArrayList<String>? {
        // The anonymous TypeToken subclass keeps the ArrayList<String> element type, which type
        // erasure would otherwise lose.
        val type = object : TypeToken<ArrayList<String>>() {}.type
        return JsonUtils.fromJsonType(databaseValue, type)
    }
}
