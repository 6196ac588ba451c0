/*
 * ObjectBox converter that stores a GeoPosition as a JSON string through JsonUtils and parses it
 * back on read.
 */
package com.talvaro.arworld.preview.home.data.model

import app.core.JsonUtils
import io.objectbox.converter.PropertyConverter

class GeoPositionConverter : PropertyConverter<GeoPosition, String?> {
    /**
     * A null position is passed straight to JsonUtils, and whatever it returns is stored.
     */
    override fun convertToDatabaseValue(entityProperty: GeoPosition?): String? = JsonUtils.toJson(entityProperty)

    override fun convertToEntityProperty(databaseValue: String?): GeoPosition? {
        return JsonUtils.fromJson(databaseValue,GeoPosition::class.java)
    }

}
