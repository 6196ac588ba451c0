/*
 * Lets ObjectBox store a RefUser property as a JSON string. JsonUtils serializes the property on
 * write and parses the stored text back into RefUser on read.
 */
package com.talvaro.arworld.preview.home.data.model

import app.core.JsonUtils
import io.objectbox.converter.PropertyConverter

class RefUserConverter : PropertyConverter<RefUser, String> {
    override fun convertToDatabaseValue(entityProperty: RefUser?): String? {
        return JsonUtils.toJson(entityProperty)
    }

    override fun convertToEntityProperty(databaseValue: String?): RefUser? {
        return JsonUtils.fromJson(databaseValue, RefUser::class.java)
    }

}
