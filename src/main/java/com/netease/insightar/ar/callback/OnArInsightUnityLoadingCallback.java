/*
 * Receives the loading progress of a Unity scene (in percent) and its completion; sceneType 0 is
 * the main scene and 1 a sub-scene.
 */
package com.netease.insightar.ar.callback;

public interface OnArInsightUnityLoadingCallback {
    void onUnityLoading(int sceneType, int progress);

    void onUnityLoadingComplete(int sceneType);
}
