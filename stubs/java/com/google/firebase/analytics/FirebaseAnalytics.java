/*
 * Stand-in for Firebase Analytics (not served on Maven Central): writes each event, with its
 * parameters, the user id and consent changes to the Android log instead of sending them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " " + params + (userId == null ? "" : " user " + userId));
    }

    public void setUserId(String id) {
        userId = id;
        Log.i(TAG, "user " + id);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consent) {
        Log.i(TAG, "consent " + consent);
    }

    public static class Event {
        public static final String LOGIN = "login";
        public static final String SEARCH = "search";
    }

    public enum ConsentType {
        AD_STORAGE,
        ANALYTICS_STORAGE
    }

    public enum ConsentStatus {
        GRANTED,
        DENIED
    }
}
