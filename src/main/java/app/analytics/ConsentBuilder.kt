/*
 * Collects optional ad-storage and analytics-storage consent statuses and turns them into the map
 * that FirebaseAnalytics.setConsent takes.
 */
package app.analytics

import com.google.firebase.analytics.FirebaseAnalytics

class ConsentBuilder {
    var adStorage: FirebaseAnalytics.ConsentStatus? = null
    var analyticsStorage: FirebaseAnalytics.ConsentStatus? = null

    fun toConsentMap(): Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> {
        val result = mutableMapOf<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>()
        // Null fields are left out, so an untouched builder gives an empty map and only the types
        // that were set are sent.
        adStorage?.let { result.put(FirebaseAnalytics.ConsentType.AD_STORAGE, it) }
        analyticsStorage?.let { result.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, it) }
        return result
    }
}
