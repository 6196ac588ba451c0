/*
 * Uses reflection to read the static CREATOR field of the reified Parcelable type T, throwing
 * IllegalArgumentException when the value is not a Parcelable.Creator.
 */
package velvivo

import android.os.Parcelable

inline fun <reified T: Parcelable> getCreator(): Parcelable.Creator<T> {
    val f = T::class.java.getDeclaredField("CREATOR")
    val creator = f.get(null) as? Parcelable.Creator<T>

    return creator ?: throw IllegalArgumentException(
        "Could not access CREATOR field in class " +
                "${T::class.simpleName}"
    )
}
