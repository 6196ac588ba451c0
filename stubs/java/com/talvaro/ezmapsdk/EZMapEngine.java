/*
 * Stand-in for the maker's map SDK (com.talvaro.ezmapsdk, not served): the SDK's entry, set up
 * once with the application context and the map service's app id and secret.
 */
package com.talvaro.ezmapsdk;

import android.content.Context;

public class EZMapEngine {
    private static EZMapEngine instance;

    private EZMapEngine() {
    }

    public static synchronized EZMapEngine getInstance(Context context, String appId, String appSecret) {
        if (instance == null) {
            instance = new EZMapEngine();
        }
        return instance;
    }
}
