/*
 * ObjectBox converter that stores an EngineType as its Int code and maps the code back on read.
 */
package com.talvaro.arworld.preview.home.data.model

import io.objectbox.converter.PropertyConverter

class EngineTypeConverter : PropertyConverter<EngineType, Int> {
    override fun convertToDatabaseValue(entityProperty: EngineType): Int {
        return entityProperty.type
    }

    override fun convertToEntityProperty(databaseValue: Int): EngineType {
        // Only 1 maps to NATIVE; any other stored value, such as 0 or 5, falls back to UNITY, so
        // reads never throw.
        return when (databaseValue) {
            EngineType.NATIVE.type -> {
                EngineType.NATIVE
            }
            else -> {
                EngineType.UNITY
            }
        }
    }

}
