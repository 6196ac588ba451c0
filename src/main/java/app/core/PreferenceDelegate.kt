/*
 * Property delegate over the app's SharedPreferences: reading gives the value stored under key, or
 * default while none is stored; writing stores it at once. Booleans and strings are supported.
 */
package app.core

import android.content.Context
import com.talvaro.arworld.preview.PreviewApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PreferenceDelegate<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    private val prefs
        get() = PreviewApplication.application!!.getSharedPreferences("preview_prefs", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Boolean -> prefs.getBoolean(key, default)
        is String -> prefs.getString(key, default)
        else -> throw IllegalArgumentException("unsupported preference type of $key")
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("unsupported preference type of $key")
        }
        editor.apply()
    }
}
