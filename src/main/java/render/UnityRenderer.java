/*
 * The render engine of the Unity renderer: an InsightARUnityPlayer whose callback receives what
 * Unity asks of the SDK. A scene loads by handing Unity its content (initResource: the content id
 * with its record, the package folder, POI or not, and the load mode); scripts, location,
 * navigation, POI scene states, sensor and cloud results, and the answers to Unity's downloads,
 * HTTP requests, sockets and third-party API calls go to Unity through the player's native calls.
 * Unity draws, tracks, records and takes input by itself, so the frame, camera, touch, model,
 * anchor and record steps of RenderComponent stay empty.
 */
package render;

import com.netease.insightar.ar.callback.OnUnityInsightArRenderInnerCallback;
import com.netease.insightar.view.InsightARUnityPlayer;

import java.util.Map;

import api.model.ContentBase;

public class UnityRenderer extends RenderComponent {
    /** The scene type of content rendered by Unity. */
    public static final int SCENE_TYPE_UNITY = 2;

    private final InsightARUnityPlayer unityPlayer = new InsightARUnityPlayer();

    public UnityRenderer(OnUnityInsightArRenderInnerCallback callback) {
        unityPlayer.setCallback(callback);
    }

    public static int getSceneType() {
        return SCENE_TYPE_UNITY;
    }

    public InsightARUnityPlayer getUnityPlayer() {
        return unityPlayer;
    }

    @Override
    public int getVersion() {
        return InsightARUnityPlayer.getVersion();
    }

    @Override
    public void initialize(int width, int height, float density, String resourcePath, boolean remote, int flags, int renderOption) {
        unityPlayer.setScreenSize(width, height, (int) density, renderOption);
    }

    @Override
    public void setSurfaceSize(int width, int height, float density, int rotation) {
        unityPlayer.setScreenSize(width, height, (int) density, rotation);
    }

    @Override
    public int loadScene(String cid, String resourcePath, String type, int flag, Map<Long, ContentBase> contents) {
        return unityPlayer.initResource(cid, resourcePath, type, flag, contents);
    }

    @Override
    public void loadScene(String uri) {
        unityPlayer.i3dNotifyCheckAndDownloadScene(uri);
    }

    @Override
    public String queryScene(String params) {
        return unityPlayer.i3dRegisterNative(params);
    }

    @Override
    public void runScript(String script) {
        unityPlayer.i3dDoStringNaive(script);
    }

    @Override
    public void setCurrentLocation(String location) {
        unityPlayer.i3dSetCurrentLocation(location, System.currentTimeMillis());
    }

    @Override
    public void setNavigationInfo(String navInfo) {
        unityPlayer.i3dSetNavigationPathData(navInfo);
    }

    @Override
    public void setPoiDestination(int type, String destination) {
        unityPlayer.i3dSetNavigationDestination(destination);
    }

    @Override
    public void endNavigation() {
        unityPlayer.i3dNotifyNavigationEnd();
    }

    @Override
    public void notifyPoiScene(String sceneInfo) {
        unityPlayer.i3dNotifyCheckAndDownloadScene(sceneInfo);
    }

    @Override
    public void notifySensor(String data) {
        unityPlayer.i3dSetSensorRequestResult(data);
    }

    @Override
    public void onCloudResult(String result) {
        unityPlayer.i3dSetCloudPlaybackRequestResult(result);
    }

    @Override
    public void onProgress(String url, float progress, String type) {
        unityPlayer.i3dSetRendererDownloadProgress(url, progress, type);
    }

    @Override
    public void onDownloadRequested(String url, String md5, String fileType, String cachePath, int size, int flag, int request) {
        unityPlayer.i3dSetRendererDownloadComplete(url, cachePath, md5);
    }

    @Override
    public void onDownloadFailed(String url, String savePath) {
        unityPlayer.i3dSetRendererDownloadError(url, savePath, "-1", "download failed");
    }

    @Override
    public void onHttpResponse(int code, String url, String fileType, String headers, long callbackId) {
        unityPlayer.i3dSetRequestResult(url, String.valueOf(code), fileType, headers, callbackId);
    }

    @Override
    public String processFrame(byte[] data, long callbackId) {
        return unityPlayer.i3dSetTcpReceiveData(data, callbackId);
    }

    @Override
    public void onSocketError(int code, String message, long callbackId) {
        unityPlayer.i3dSetTcpConnectStatus(code, message, callbackId);
    }

    /**
     * Answers Unity's third-party API call with the error code and message or the result JSON.
     */
    public void sendThirdApiResponse(int code, String errorMessage, String json, long callbackId) {
        unityPlayer.i3dSetThirdApiRequestResult(String.valueOf(code), errorMessage, json, callbackId);
    }
}
