/*
 * Engine kinds read from the JSON codes "1" and "2"; the Int value is what EngineTypeConverter
 * stores.
 */
package com.talvaro.arworld.preview.home.data.model

import com.google.gson.annotations.SerializedName

enum class EngineType(val type:Int) {
    @SerializedName("1")
    NATIVE(1), // native 引擎

    @SerializedName("2")
    UNITY(2) // unity 引擎
}
