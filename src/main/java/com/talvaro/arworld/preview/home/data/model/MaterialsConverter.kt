/*
 * ObjectBox converter that stores a whole material list as one JSON string and rebuilds the list
 * on read.
 */
package com.talvaro.arworld.preview.home.data.model

import app.core.JsonUtils
import com.google.gson.reflect.TypeToken
import io.objectbox.converter.PropertyConverter
import java.util.ArrayList

class MaterialsConverter : PropertyConverter<ArrayList<Material>?, String> {
    override fun convertToDatabaseValue(entityProperty: ArrayList<Material>?): String {
        // A null JSON result is stored as an empty string because the column type is non-null
        // String.
        return JsonUtils.toJson(entityProperty) ?: ""
    }

    override fun convertToEntityProperty(databaseValue: String?): ArrayList<Material>? {
        // The anonymous TypeToken keeps ArrayList<Material> available at runtime despite erasure,
        // so the elements can be rebuilt as Material objects.
        val type = object : TypeToken<ArrayList<Material>>() {}.type
        return JsonUtils.fromJsonType(databaseValue, type) as ArrayList<Material>?
    }

}
