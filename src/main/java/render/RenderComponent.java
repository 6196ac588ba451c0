/*
 * The render engine as InsightArRender drives it (engine.RenderComponent is the same class): set
 * up with the surface size, camera intrinsics and tracking results each frame; scenes, models
 * and anchors loaded and removed; scripts, touches, location, navigation, POI, sensor and cloud
 * data passed in; and the renderer's network, download and socket traffic answered. Each step
 * here does nothing, and a scene loads as done (0); a renderer overrides the steps it takes.
 */
package render;

import java.util.Map;

import api.model.ContentBase;

/**
 * The class has no abstract methods; each one has a default body, so a subclass overrides only the
 * steps it needs.
 */
public abstract class RenderComponent {
    /**
     * The default loadScene, clearScene and removeScene return this value, so a renderer that
     * skips them reports success without doing anything.
     */
    public static final int RESULT_OK = 0;

    /**
     * UnityRenderer replaces this 0 with the player's own version.
     */
    public int getVersion() {
        return 0;
    }

    /**
     * UnityRenderer uses only width, height, density (truncated to an int) and renderOption from
     * these.
     */
    public void initialize(int width, int height, float density, String resourcePath, boolean remote, int flags, int renderOption) {
    }

    public void setSurfaceSize(int width, int height, float density, int rotation) {
    }

    public void configureCamera(int bufferWidth, int bufferHeight, float focalX, float focalY, float skew, int textureTarget, float[] distortion, int textureId) {
    }

    public void updateTrackingResult(int sceneType, int state, int reason, float[] center, float[] quaternion) {
    }

    public void updateSensorData(String data) {
    }

    public void updateScriptData(String data) {
    }

    public void updateNavData(String data) {
    }

    public void updateLocationData(String data) {
    }

    public void updateScriptContent(String data) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    public void setVisible(boolean visible, int algType) {
    }

    public void setSceneType(int type) {
    }

    public void sendTouch(int x, int y, int action, long eventTime, int pointerId) {
    }

    public void addModel(String path) {
    }

    public void removeModels(String[] paths) {
    }

    public int loadScene(String cid, String resourcePath, String type, int flag, Map<Long, ContentBase> contents) {
        return RESULT_OK;
    }

    /**
     * This overload takes only a uri. UnityRenderer sends it and notifyPoiScene to the same
     * download check call.
     */
    public void loadScene(String uri) {
    }

    public int clearScene(String cid, String scenePath, String type, int flag, Map<Long, ContentBase> contents) {
        return RESULT_OK;
    }

    public int removeScene(int flag) {
        return RESULT_OK;
    }

    /**
     * The default returns null, so callers must handle null from a renderer that does not answer
     * queries.
     */
    public String queryScene(String params) {
        return null;
    }

    public void runScript(String script) {
    }

    public void addAnchor(String id, int type, float[] position, float[] rotation, float[] scale) {
    }

    public void updateAnchor(String id, int type, float[] position, float[] rotation, float[] scale) {
    }

    public void removeAnchorById(String id) {
    }

    public void setCurrentLocation(String location) {
    }

    public void setNavigationInfo(String navInfo) {
    }

    public void setPoiDestination(int type, String destination) {
    }

    public void endNavigation() {
    }

    public void notifyPoiScene(String sceneInfo) {
    }

    public void notifySensor(String data) {
    }

    public void onCloudResult(String result) {
    }

    /**
     * This stays empty in UnityRenderer, because Unity records by itself.
     */
    public void sendRecord(String metadata, String sessionId, String filePath, String outputPath) {
    }

    public void onRequestStart(String url, String md5, String fileType, String cachePath) {
    }

    public void onRequestHeaders(String url, String headers, String type) {
    }

    public void onProgress(String url, float progress, String type) {
    }

    /**
     * The status code is an int here; UnityRenderer passes it on to Unity as a string.
     */
    public void onHttpResponse(int code, String url, String fileType, String headers, long callbackId) {
    }

    /**
     * UnityRenderer uses only url, cachePath and md5 of these values and reports the download as
     * complete.
     */
    public void onDownloadRequested(String url, String md5, String fileType, String cachePath, int size, int flag, int request) {
    }

    /**
     * UnityRenderer reports the failure to Unity with the code "-1" and a fixed message.
     */
    public void onDownloadFailed(String url, String savePath) {
    }

    /**
     * The returned string is the renderer's reply to the received bytes; it is null when the
     * method is not overridden.
     */
    public String processFrame(byte[] data, long callbackId) {
        return null;
    }

    public void onSocketError(int code, String message, long callbackId) {
    }
}
