/*
 * Bridges the AR renderer and the host app. initResource builds a JSON description of the scene
 * and passes it to UnityBridge: content id, optional local content, paths, load mode, logo flag
 * and optional debug switches. The private methods forward renderer requests for media, sensors,
 * location, downloads, network, sockets and events to one OnUnityInsightArRenderInnerCallback,
 * returning defaults when none is set. The native i3d methods carry results the other way.
 * setCallback has to run before requests arrive to have any effect, and release clears the
 * callback so later requests do nothing.
 */
package com.netease.insightar.view;

import android.text.TextUtils;

import com.talvaro.insight.comlibs.utils.ezgson.EzJson;
import com.talvaro.oasisunityplugin.api.UnityBridge;
import com.netease.insightar.ar.callback.OnUnityInsightArRenderInnerCallback;

import java.util.Map;

import prefs.PrefKey;

import org.json.JSONObject;

import api.model.ContentBase;

import app.norrevel.ui.ArSettings;

public class InsightARUnityPlayer {
    public static final String TAG = "InsightARUnityPlayer";
    /**
     * Held until release; setCallback never clears it.
     */
    public OnUnityInsightArRenderInnerCallback callback;


    /**
     * Always returns 0, even when building the JSON fails; errors are only printed.
     */
    public int initResource(String entityId, String geoJsonPath, String poiPath, int mode, Map<Long, ContentBase> localContent) {
        try {
            JSONObject object = new JSONObject();
            if (!TextUtils.isEmpty(entityId)) {
                object.put("cid", entityId);
                // entityId must parse as a long, and localContent must be non-null whenever
                // entityId is set; otherwise the exception is caught below and nothing is sent.
                ContentBase data = localContent.get(Long.parseLong(entityId));
                if (data != null) {
                    // The content is serialised to JSON text and parsed again so it is nested as
                    // an object rather than as a string.
                    object.put("content", new JSONObject(EzJson.serialize(data)));
                }
            }
            object.put("localPath", geoJsonPath);
            object.put("sceneName", poiPath);
            // loadMode is sent as a string; for example, mode 2 becomes "2".
            object.put("loadMode", String.valueOf(mode));
            object.put("logoVisible", ArSettings.getInstance().isLogoShow());

            // With the debug-all flag on, every preference with a non-null key is added with its
            // boolean value, and the set is stored under debug as JSON text rather than as a
            // nested object.
            if (ArSettings.getInstance().getBooleanPref(PrefKey.KEY_DEBUG_ALL_STATE)) {
                JSONObject debugObject = new JSONObject();
                for (PrefKey key : PrefKey.values()) {
                    if (key.getKey() != null) {
                        boolean b = ArSettings.getInstance().getBooleanPref(key);
                        debugObject.put(key.getKey(), b);
                    }
                }
                object.put("debug", debugObject.toString());
            }

            // The resource call is made only when both paths are non-null; otherwise the JSON is
            // built and discarded.
            if (poiPath != null) {
                if (geoJsonPath != null) {
                    UnityBridge.getInstance().initResourceCallback(object.toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * A null argument is ignored, so only release can clear the callback.
     */
    public void setCallback(OnUnityInsightArRenderInnerCallback callback1) {
        if (callback1 == null) {
            return;
        }
        callback = callback1;
    }


    public void setScreenSize(int arg1, int arg2, int arg3, int arg4) {
    }


    public static int getVersion() {
        return 1;
    }


    public int queryState(int type) {
        return queryDefaultState(type);
    }

    /**
     * Every type yields 0, as the switch has only a default branch.
     */
    public int queryDefaultState(int type) {
        switch (type) {
            default:
                return 0;
        }
    }


    public void release() {
        callback = null;
    }

    /**
     * Like the forwarders below, does nothing when no callback is set; the picture path is passed
     * to takeMedia with the flag true.
     */
    private void takePhoto(String picPath) {
        if (callback != null) {
            callback.takeMedia(picPath, true);
        }
    }

    private void startRecord() {
        if (callback != null) {
            callback.startRecord();
        }
    }

    private void stopRecord() {
        if (callback != null) {
            callback.stopRecord();
        }
    }

    private void initRecorder(int videoWidth, int videoHeight, String videoPath) {
        if (callback != null) {
            callback.initRecorder(videoWidth, videoHeight, videoPath);
        }
    }

    private void setPoiList(String poiListString) {
        if (callback != null) {
            callback.setPoiList(poiListString);
        }
    }

    private void setPoiInfoCallback(int type, String poiData) {
        if (callback != null) {
            callback.setPoiInfoCallback(type, poiData);
        }
    }

    private void requestSensorData(int sensorType) {
        if (callback != null) {
            callback.requestSensorData(sensorType);
        }
    }

    private void startSensorUpdate(int sensorType) {
        if (callback != null) {
            callback.startSensorUpdate(sensorType);
        }
    }

    private void stopSensorUpdate(int sensorType) {
        if (callback != null) {
            callback.stopSensorUpdate(sensorType);
        }
    }

    /**
     * Returns null without a callback; the query-style forwarders below likewise fall back to
     * null, 0 or zeros.
     */
    private String getAppKey() {
        if (callback == null) {
            return null;
        }
        return callback.getAppKey();
    }

    private void requestCloudLocation(double latitude, String arCode, String anchorId, String extraData) {
        if (callback != null) {
            callback.requestCloudLocation(latitude, arCode, anchorId, extraData);
        }
    }

    private void setCurrentLocation(String locationData) {
        if (callback != null) {
            callback.setCurrentLocation(locationData);
        }
    }

    private void rendererCancelDownload(String downloadKey) {
        if (callback == null) {
            return;
        }
        callback.cancelDownload(downloadKey);
    }

    private String rendererQueryMapPoiList() {
        if (callback == null) {
            return null;
        }
        return callback.queryPoiData();
    }

    private int rendererQueryArProductLocalState(String cid, String cversion) {
        if (callback == null) {
            return 0;
        }
        return callback.queryArProductLocalState(cid, cversion);
    }

    private void rendererNetworkRequest(String requestKey, String requestUrl,
                                        String requestMethod, String requestBody, String tag, long timeout) {
        if (callback == null) {
            return;
        }
        callback.startRendererRequest(requestKey, requestUrl, requestMethod, requestBody, tag, timeout);
    }

    private void setUnityLoadingCompleted(String sceneData, double result, int duration) {
        if (callback != null) {
            callback.setUnityLoadingCompleted(sceneData, result, duration);
        }
    }

    private void setUnityLoadingProgress(String sceneData, double loadResult, int duration) {
        if (callback != null) {
            callback.setUnityLoadingProgress(sceneData, loadResult, duration);
        }
    }

    private void updateAlgTrackState(int algType, int algState) {
        if (callback != null) {
            callback.updateAlgTrackState(algType, algState);
        }
    }

    /**
     * Only key, method, data and type are forwarded; the other two arguments of
     * sharedArThirdApiRequest are passed as null.
     */
    private void rendererThirdApiRequest(String thirdKey, String method, String data, long thirdType) {
        if (callback == null) {
            return;
        }
        callback.sharedArThirdApiRequest(thirdKey, method, null, data, null, thirdType);
    }

    private int rendererCheckNetworkAvailable() {
        if (callback == null) {
            return 0;
        }
        return callback.checkNetworkAvailable();
    }

    private long rendererCreateSocket(String socketKey, int socketType, long id) {
        if (callback == null) {
            return 0;
        }
        return callback.createSocket(socketKey, socketType, id);
    }

    /**
     * The length is passed separately from the array and forwarded unchanged.
     */
    private void rendererSendSocketMessage(long socketId, byte[] data, long length) {
        if (callback == null) {
            return;
        }
        callback.sendSocketMessage(socketId, data, length);
    }

    private void rendererDisconnectSocket(long socketId) {
        if (callback == null) {
            return;
        }
        callback.disconnectSocket(socketId);
    }

    private void rendererSwitchCamera() {
        if (callback == null) {
            return;
        }
        callback.processSwitchCamera();
    }

    private void rendererGetSocketResult(long socketId, long length) {
        if (callback == null) {
            return;
        }
        callback.receiveSocketData(socketId, length);
    }

    private void on3DEventMessage(int level, int type, int code, String message) {
        if (callback == null) {
            return;
        }
        callback.on3DEventMessage(level, type, code, message);
    }

    /**
     * Without a callback returns three zeros rather than null.
     */
    private float[] iarGetLastHitTest(float x1, float y1, float x2, float y2) {
        if (callback == null) {
            return new float[]{0, 0, 0};
        }
        return callback.iarGetLastHitTest(x1, y1, x2, y2);
    }

    /**
     * Maps renderer event codes: 201 reports render exception 2 and 203 reports 3, while 202
     * instead sends a 3D event message with level 0, type 0 and code 101; other codes do nothing.
     * Example: eventCode 203 sets errorCode to 3 and calls onRenderException(3, null).
     */
    private void setAREvent(int eventCode) {
        if (callback != null) {
            int errorCode = 0;
            switch (eventCode) {
                case 201:
                    errorCode = 2;
                    break;
                case 202:
                    on3DEventMessage(0, 0, 101, null);
                    break;
                case 203:
                    errorCode = 3;
                    break;
                default:
                    break;
            }
            // errorCode stays 0 for 202 and unknown codes, so no render exception is reported for
            // them.
            if (errorCode != 0) {
                callback.onRenderException(errorCode, null);
            }
        }
    }

    /**
     * The timeout arrives as a String and is forwarded without parsing.
     */
    private void rendererStartDownload(String url, String timeoutMillis, String customData) {
        if (callback == null) {
            return;
        }
        callback.startRendererDownload(url, timeoutMillis, customData);
    }

    private void rendererProcessSaveImage(String localPath, byte[] data, int width, int height, int format) {
        if (callback == null) {
            return;
        }
        callback.processSaveImage(localPath, data, width, height, format);
    }

    /**
     * Native methods implemented outside Java that carry download, request, location, navigation,
     * TCP and third-party API results into the renderer.
     */
    public native void i3dNotifyNavigationEnd();

    public native void i3dNotifyCheckAndDownloadScene(String arg1);

    public native void i3dInitTcpContext(String arg1, String arg2, String arg3, String arg4, int arg5, int arg6, int arg7);

    public native void i3dSendHeartbeat(String arg1);

    public native void i3dRestoreTcpContext(String arg1, String arg2);

    public native void i3dSetRendererDownloadComplete(String requestId, String arg2, String arg3);

    public native void i3dSetRendererDownloadProgress(String requestId, float arg2, String arg3);

    public native void i3dSetRendererDownloadError(String requestId, String arg2, String arg3, String arg4);

    public native void i3dSetRequestResult(String requestId, String arg2, String arg3, String arg4, long arg5);

    public native void i3dSetCloudPlaybackRequestResult(String arg1);

    public native void i3dSetCurrentLocation(String arg1, long arg2);

    public native void i3dSetArCodeInfo(String arg1, boolean arg2, String arg3, String arg4);

    public native void i3dDoStringNaive(String arg1);

    public native void i3dSetNavigationDestination(String destination);

    public native void i3dSetNavigationPathData(String dest);

    public native String i3dRegisterNative(String requestId);

    public native void i3dSetSensorRequestResult(String arg1);

    public native void i3dSetTcpConnectStatus(int arg1, String arg2, long arg3);

    public native String i3dSetTcpReceiveData(byte[] arg1, long arg2);

    public native void i3dSetThirdApiRequestResult(String thirdKey, String arg2, String arg3, long arg4);
}
