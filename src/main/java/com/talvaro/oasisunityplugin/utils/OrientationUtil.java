/*
 * Keeps the device's orientation sensor listening while the AR scene runs (the renderer reads the
 * orientation itself): UnityBridge sets it up with a context and turns it on, and off again on
 * destroy.
 */
package com.talvaro.oasisunityplugin.utils;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationUtil {
    private static final OrientationUtil INSTANCE = new OrientationUtil();

    private OrientationEventListener listener;

    private OrientationUtil() {
    }

    public static OrientationUtil getInstance() {
        return INSTANCE;
    }

    public void initOrientationEventListener(Context context) {
        disableListener();
        listener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
            }
        };
    }

    public void enableListener() {
        if (listener != null && listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void disableListener() {
        if (listener != null) {
            listener.disable();
        }
    }
}
