/*
 * Converts between JSON strings and objects through one shared Gson instance, and null input
 * always returns null without reaching Gson.
 */
package app.core

import com.google.gson.Gson
import java.lang.reflect.Type

object JsonUtils {
    val gson = Gson()
    fun<T> fromJson(jsonStr: String?, classOfT: Class<T>?): T? {
        return if (jsonStr == null) { null } else { gson.fromJson(jsonStr, classOfT) }
    }

    /**
     * Takes a Type so that generic targets such as lists keep their element type.
     */
    fun<T> fromJsonType(jsonStr: String?, typeOfT: Type?): T? {
        return if (jsonStr == null) { null } else { gson.fromJson<T>(jsonStr, typeOfT) }
    }

    fun toJson(src: Any?): String? {
        return if (src == null) { null } else { gson.toJson(src) }
    }
}
