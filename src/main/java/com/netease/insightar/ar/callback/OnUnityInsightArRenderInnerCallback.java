/*
 * What the Unity renderer asks of the SDK, through InsightARUnityPlayer: recording and photos,
 * sensors and location, POI data, 3D event messages and render states, and the network, socket
 * and download work that the renderer hands to the app.
 */
package com.netease.insightar.ar.callback;

/**
 * Declares the calls the Unity renderer makes into the SDK. None of them has a default body, so an
 * implementation must supply every one. Twenty-five return void. The other six answer the renderer
 * directly: getAppKey, queryPoiData, queryArProductLocalState, checkNetworkAvailable, createSocket
 * and iarGetLastHitTest.
 */
public interface OnUnityInsightArRenderInnerCallback {
    void takeMedia(String mediaPath, boolean isFromRecord);

    void startRecord();

    void stopRecord();

    void initRecorder(int intervalTimes, int duration, String filepath);

    void setPoiList(String jsonStr);

    void setPoiInfoCallback(int arCodeId, String jsonStr);

    void requestSensorData(int action);

    void startSensorUpdate(int sensorType);

    void stopSensorUpdate(int sensorType);

    String getAppKey();

    void requestCloudLocation(double timestamp, String jpg, String cameraParameterStr, String urlStr);

    void setCurrentLocation(String jsonStr);

    void cancelDownload(String pkgUrl);

    String queryPoiData();

    int queryArProductLocalState(String localPath, String url);

    void startRendererRequest(String appKey, String method, String path, String params, String headerJson, long netWorkHandle);

    void setUnityLoadingCompleted(String data, double progress, int arCodeId);

    void setUnityLoadingProgress(String data, double progress, int arCodeId);

    void updateAlgTrackState(int state, int reason);

    void sharedArThirdApiRequest(String apiPath, String method, String accessToken, String params, String commonParams, long netWorkHandle);

    int checkNetworkAvailable();

    /**
     * sendSocketMessage, receiveSocketData and disconnectSocket name their socket by a long
     * pSocket, the same type that createSocket returns.
     */
    long createSocket(String ip, int port, long waitThreshold);

    void sendSocketMessage(long pSocket, byte[] pSendData, long pSendLen);

    void disconnectSocket(long pSocket);

    void processSwitchCamera();

    void receiveSocketData(long pSocket, long pSourceId);

    void on3DEventMessage(int eventType, int param1, int param2, String param3);

    float[] iarGetLastHitTest(float pickX, float pickY, float viewWidth, float viewHeight);

    void onRenderException(int stateCode, String errorMessage);

    void startRendererDownload(String url, String path, String md5);

    /**
     * fromPhoto is an int here, while takeMedia flags its source with the boolean isFromRecord.
     */
    void processSaveImage(String path, byte[] imgData, int imgWidth, int imgHeight, int fromPhoto);
}
