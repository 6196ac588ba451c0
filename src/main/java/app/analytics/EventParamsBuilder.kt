/*
 * Typed put overloads write event parameters into a single Bundle, which logEvent passes to
 * FirebaseAnalytics.
 */
package app.analytics

import android.os.Bundle

class EventParamsBuilder {
    /**
     * Putting the same key twice replaces the earlier value, because a Bundle keeps one value per
     * key.
     */
    val params = Bundle()
    fun put(key: String, value: Double) {
        params.putDouble(key, value)
    }

    fun put(key: String, value: Long) {
        params.putLong(key, value)
    }

    fun put(key: String, value: Bundle) {
        params.putBundle(key, value)
    }

    fun put(key: String, value: String) {
        params.putString(key, value)
    }

    fun put(key: String, value: Array<Bundle>) {
        params.putParcelableArray(key, value)
    }

    fun putString(key: String, value: String) = put(key, value)

    fun setString(key: String, value: String) = put(key, value)

    fun build(): Bundle = params
}
