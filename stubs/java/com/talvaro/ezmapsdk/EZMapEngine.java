/*
 * Stand-in for the maker's map SDK (com.talvaro.ezmapsdk, not served): the engine that the AR
 * settings start with the map app's id and secret. There is no map service behind it.
 */
package com.talvaro.ezmapsdk;

import android.content.Context;

public class EZMapEngine {
    private static final EZMapEngine INSTANCE = new EZMapEngine();

    public static EZMapEngine getInstance(Context context, String appId, String appSecret) {
        return INSTANCE;
    }
}
