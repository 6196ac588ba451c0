/*
 * Lazily creates one shared FirebaseAnalytics instance, using double-checked locking on lock over
 * a volatile field. It also adds builder-style helpers: each runs the caller's lambda on a fresh
 * builder and passes the result to the matching FirebaseAnalytics call.
 */
package app.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.app

internal const val LIBRARY_NAME: String = "fire-analytics-ktx"

@Volatile
internal var instance: FirebaseAnalytics? = null

internal val lock = Any()

/**
 * Get the singleton instance of [FirebaseAnalytics].
 */
public val Firebase.analytics: FirebaseAnalytics
    get() {
        // The check outside the lock skips locking once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        // Volatile makes the write visible to reads done without the lock.
        if (instance == null) {
            synchronized(lock) {
                if (instance == null) {
                    instance = FirebaseAnalytics.getInstance(Firebase.app.applicationContext)
                }
            }
        }
        return instance!!
    }

/**
 * Logs analytics event.
 *
 * @param name analytics event name
 * @param block block that builds event attributes
 */
public inline fun FirebaseAnalytics.logEvent(
    name: String,
    crossinline block: EventParamsBuilder.() -> Unit
) {
    // The params are sent only after the block finishes, so every put made in the block is
    // included.
    val builder = EventParamsBuilder()
    builder.block()
    this.logEvent(name, builder.params)
}

/**
 * Sets the consent settings for this app.
 *
 * @param block block that adds consent settings for this app
 */
public inline fun FirebaseAnalytics.setConsent(crossinline block: ConsentBuilder.() -> Unit) {
    val builder = ConsentBuilder()
    builder.block()
    this.setConsent(builder.toConsentMap())
}
