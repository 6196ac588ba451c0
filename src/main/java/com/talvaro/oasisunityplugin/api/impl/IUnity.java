/*
 * The UI actions that the renderer asks of its host: leave the AR scene, leave navigation, show
 * or hide the map UI, stop recording, and take a photo or a video to a file. UnityBridgeImpl calls
 * them when its context implements this.
 */
package com.talvaro.oasisunityplugin.api.impl;

public interface IUnity {
    void exit();

    void exitNavigation();

    void setMapUiVisibility(int visibility);

    void recordStop();

    void takeMedia(String saveFilePath, boolean isPhoto);
}
