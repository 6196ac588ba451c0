/*
 * Stand-in for the maker's map SDK (com.talvaro.ezmapsdk, not served): the engine that the AR
 * settings start with the map app's id and secret. It only keeps them; there is no map service.
 */
package com.talvaro.ezmapsdk;

import android.content.Context;

public class EZMapEngine {
    private static EZMapEngine instance;
    public final String appId;
    public final String appSecret;

    private EZMapEngine(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public static synchronized EZMapEngine getInstance(Context context, String appId, String appSecret) {
        if (instance == null) {
            instance = new EZMapEngine(appId, appSecret);
        }
        return instance;
    }
}
