/*
 * Stand-in for the Firebase Crashlytics NDK's bridge to its native crash handler (Firebase and its
 * native library are not served by Maven Central): there is no native handler to install, so
 * initialize answers false.
 */
package com.google.firebase.crashlytics.ndk;

import android.content.Context;
import android.content.res.AssetManager;

public class JniNativeApi {
    public JniNativeApi(Context context) {
    }

    public boolean initialize(String dataPath, AssetManager assetManager) {
        return false;
    }
}
