/*
 * What UnityBridge asks of its plug-in implementation: the handler that talks to the renderer,
 * the resources to load, permission, GPS and Bluetooth states and requests, recording, photos and
 * media saving, navigation and relocation notices, speech recognition, and the host's UI actions.
 */
package com.talvaro.oasisunityplugin.api.impl;

import android.os.Handler;

public interface IUnityPluginImpl {
    void close();

    void exit();

    void exitNavigation();

    int getBluetoothStatus();

    Handler getHandler();

    int getLocationSwitchStatus();

    int getPermissionAccess(int type);

    void initHandler();

    void initRecorder(int audioSource, int videoSource, String outputFormat);

    void initRes(String resId);

    void notifyBluetoothSwitchStatus();

    void notifyCrossStairArrive();

    void notifyLocationRequestResult(int errorId, String message);

    void notifyLocationSwitchStatus();

    void notifyUnityEndNavigation();

    void notifyUnityExitMainUi();

    void notifyUnityReCloudLocation();

    void notifyUnityStartRecordVideo();

    void notifyUnityStopRecordVideo();

    void notifyUnityTakePhotoShot();

    void onAudioRecognitionResult(String result);

    void onDrawFrame(int textureId, long timestamp);

    void recordStop();

    void requestBluetoothSwitch();

    void requestLocationSwitch();

    void requestPermissionAccess(int type);

    void saveMediaFile(String fileName, int mediaType);

    void setAudioRecognitionKey(String appKey, String secret);

    void setMapUiVisibility(int visibility);

    void startAudioRecord();

    void startNavigation(int type, String data);

    void startRecording();

    void stopAudioRecord();

    void stopRecording();

    void takeMedia(String saveFilePath, boolean isPhoto);
}
