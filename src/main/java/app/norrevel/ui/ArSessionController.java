/*
 * Runs an AR scene rendered through Unity. It supplies a RendererDownloader as the network data
 * source and a UnityRenderer engine wired to an inner callback, and that callback routes each
 * renderer request to the presenter session, to the downloader or back into this controller. A
 * scene update that arrives before the renderer is initialized is parked in pendingScene and
 * replayed from onRenderInitialized; resetRenderState drops it. Callbacks that affect the UI first
 * check whether every view is destroyed. Recording, screenshot and sensor work is posted to the
 * UnityArBridge handler so it runs on that handler's thread.
 */
package app.norrevel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvaro.insight.comlibs.utils.ezgson.EzJson;
import com.talvaro.oasisunityplugin.api.UnityBridge;
import com.netease.insightar.ar.InsightARResult;
import com.netease.insightar.ar.LocalizationRequest;
import com.netease.insightar.ar.callback.OnUnityInsightArRenderInnerCallback;
import com.netease.insightar.callback.OnArInsightCaptureFileSavedCallback;
import com.netease.insightar.callback.OnArInsightNetworkDataObtainCallback;
import com.netease.insightar.entity.EzArRecorderParam;
import com.netease.insightar.entity.EzArShowData;
import com.netease.insightar.navig.MapPoint;
import com.netease.insightar.view.InsightARUnityPlayer;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import api.model.ContentBase;
import api.model.StatusResult;
import app.device.FileUtils;
import app.device.Logger;
import app.net.NetworkClient;
import app.net.RendererDownloader;
import render.RenderComponent;
import render.UnityRenderer;

/**
 * 基于 Unity 渲染的 AR 场景控制器
 */
public final class ArSessionController extends InsightArRender {

    /**
     * Log tag shared by the controller and its inner callback through getTag; it holds the simple
     * name of InsightArRender, the base class.
     */
    public static final String TAG6 = InsightArRender.class.getSimpleName();

    /**
     * Listeners told about screenshot results by notifyCaptureResult; addCaptureCallback keeps a
     * listener from being stored twice.
     */
    public final List<OnArInsightCaptureFileSavedCallback> captureCallbacks = new ArrayList<>();
    /**
     * Created lazily by createRenderEngine and then reused, so every engine built by this
     * controller reports to the same callback object and its recording state.
     */
    public OnUnityInsightArRenderInnerCallback innerCallback;
    /**
     * Scene received by handleSceneUpdate while renderInitialized was false; onRenderInitialized
     * replays it and resetRenderState clears it.
     */
    public EzArShowData pendingScene;
    /**
     * Cid of the latest scene update, set even when the load is deferred; the inner callback uses
     * it as the scene id for analytics events.
     */
    public String sceneCid;

    public ArSessionController(ArPresenter presenter, Context appCtx) {
        super(presenter, appCtx);
    }

    public static String getTag() {
        return TAG6;
    }

    @Override
    public void onShow(Context context, boolean flag) {

    }

    @Override
    public void onSurfaceDestroyed() {
        UnityBridge.getInstance().notifyUnityStopRecordVideo();
    }

    @Override
    public void resetRenderState() {
        // Cleared before the base reset so that a later onRenderInitialized cannot replay a scene
        // from the previous session.
        pendingScene = null;
        super.resetRenderState();
    }

    @Override
    public int getSceneType() {
        return UnityRenderer.getSceneType();
    }

    @Override
    public NetworkClient createDataSource(Context context) {
        return new RendererDownloader(context);
    }

    @Override
    public RenderComponent createRenderEngine() {
        // Only the first call creates the callback; later engines reuse it.
        if (this.innerCallback == null) {
            this.innerCallback = new UnityRenderCallback();
        }
        // Other code casts renderEngine back to UnityRenderer (getUnityPlayer and third-party API
        // replies), so this must stay a UnityRenderer.
        return new UnityRenderer(innerCallback);
    }

    public InsightARUnityPlayer getUnityPlayer() {
        // Casts the shared renderEngine to the UnityRenderer type that createRenderEngine builds.
        return ((UnityRenderer) renderEngine).getUnityPlayer();
    }

    public void addCaptureCallback(OnArInsightCaptureFileSavedCallback arInsightCaptureFileSavedCallback) {
        // contains uses equals, so a listener added twice is still notified once per result.
        if (!captureCallbacks.contains(arInsightCaptureFileSavedCallback)) {
            captureCallbacks.add(arInsightCaptureFileSavedCallback);
        }
    }

    public void removeCaptureCallback(OnArInsightCaptureFileSavedCallback arInsightCaptureFileSavedCallback) {
        captureCallbacks.remove(arInsightCaptureFileSavedCallback);
    }

    /**
     * Walks the listeners in registration order. With a non-null path and captureSuc true, every
     * listener gets onCaptureFinish(path). With a null path or captureSuc false, every listener
     * gets onCaptureError. An empty list does nothing. A listener may remove
     * itself when it is told, so the loop walks a copy of the list.
     */
    public final void notifyCaptureResult(@Nullable String path, final boolean captureSuc) {
        for (OnArInsightCaptureFileSavedCallback callback : new ArrayList<>(captureCallbacks)) {
            if (path == null || !captureSuc) {
                callback.onCaptureError("ar image capture fail");
            } else {
                callback.onCaptureFinish(path);
            }
        }
    }

    @Override
    public void onRecordParamSet(EzArRecorderParam param) {
        // The recorder parameter is ignored; the method only tells Unity to begin recording.
        UnityBridge.getInstance().notifyUnityStartRecordVideo();
    }

    /**
     * Loads a scene into the renderer, or parks it if rendering has not started. The cid is stored
     * before the init check so analytics see it even for a deferred scene. A flag of 0 gives an
     * empty type and any other value gives "POI"; the flag itself is also passed through
     * unchanged. Precondition: the cid parses as a long, because parseLong runs on it directly; a
     * cid with no entry in sceneMap (the UT preview's upload) has no colour style to set.
     */
    @Override
    public void handleSceneUpdate(Object data, int flag) {
        EzArShowData sceneData = data instanceof EzArShowData ? (EzArShowData) data : getCurrentShowData();
        this.sceneCid = sceneData.getCid();
        Logger.debug(TAG6, "processLoadNewScene:  scenePath is " + sceneData.getResourcePath() + " mRenderInit: " + this.renderInitialized);
        if (!renderInitialized) {
            Logger.warn(TAG6, "processLoadNewScene, but render do not init");
            pendingScene = sceneData;
            return;
        }
        String type = "";
        if (flag != 0) {
            type = "POI";
        }
        String colorLens = sceneData.getmColorStylePath();
        // sceneMap is keyed by the numeric cid, so "1001" looks up the key 1001L.
        ContentBase info = sceneMap.get(Long.parseLong(sceneData.getCid()));
        if (info != null) info.setColorStylePath(colorLens);
        int result = renderEngine.loadScene(sceneData.getCid(), sceneData.getResourcePath(), type, flag, sceneMap);
        Logger.debug(TAG6, "Load scene result: " + result);
        // A load result of 0 counts as success; only then is the resource path remembered in
        // modelPaths.
        if (result == 0) {
            this.modelPaths.add(sceneData.getResourcePath());
        }
    }

    @Override
    public void onRenderInitialized() {
        // Runs only when a scene was deferred. A pending model path that is not empty is added
        // before the scene loads. The replay always uses flag 0, so it loads with an empty type
        // even if it first arrived as a POI scene.
        if (this.pendingScene != null) {
            if (!TextUtils.isEmpty(pendingModelPath)) {
                addModel(this.pendingModelPath);
            }
            handleSceneUpdate(pendingScene, 0);
        }
    }


    /**
     * Callback the UnityRenderer invokes. Network, socket and download calls go straight to
     * dataSource. Calls that touch the UI return early with an error log once the session reports
     * that every view is destroyed; a few of them are also posted to the presenter handler.
     */
    public class UnityRenderCallback implements OnUnityInsightArRenderInnerCallback {

        /**
         * A single result object is reused for every track-state update, so its state and reason
         * fields are overwritten on each call.
         */
        public InsightARResult arResult = new InsightARResult();
        /**
         * Video file path given by initRecorder; stopRecord builds the thumbnail from it and
         * dispatchRecordFinish reports it to listeners.
         */
        public String _recordPath;

        @Override
        public void receiveSocketData(long pSocket, long pSourceId) {
            // pSocket and pSourceId are handles from the renderer that are passed unchanged to the
            // data source.
            dataSource.startReceiving(pSocket, pSourceId);
        }

        public final String selectFirst(String str, String str2) {
            return str;
        }

        @Override
        public void startRecord() {
            // The analytics event is sent on the calling thread; the start notifications then run
            // later on the presenter handler. The cast needs session to be a UnityArBridge.
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "startRecord, but all activity have destroy");
                return;
            }
            Analytics.reportEvent(ArSessionController.this.sceneCid, session.getArCodeId(ArSessionController.this.sceneCid), "ar_screenRecording", "触发录屏");
            ((UnityArBridge) session).getHandler().post(this::dispatchRecordStart);
        }

        @Override
        public void on3DEventMessage(int eventType, int param1, int param2, String param3) {
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "on3DEventMessage, but all activity have destroy");
                return;
            }
            Logger.debug(getTag(), "on3DEventMessage: " + eventType + " | " + param1 + " | " + param2 + " | " + param3);
            // The texture id tells the session which surface the event belongs to.
            session.onRenderMessage(textureId, eventType, param1, param2, param3);
        }

        @Override
        public void processSwitchCamera() {
            session.switchCamera();
        }

        @Override
        public int checkNetworkAvailable() {
            return dataSource.getNetworkType();
        }

        @Override
        public float[] iarGetLastHitTest(float pickX, float pickY, float viewWidth, float viewHeight) {
            // Returns null instead of a hit result once all views are destroyed.
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "iarGetLastHitTest, but all activity have destroy");
                return null;
            }
            return session.convertScreenPoint(viewWidth, viewHeight, pickX, pickY);
        }

        @Override
        public String getAppKey() {
            return settings.getAppKey();
        }

        @Override
        public void requestCloudLocation(double timestamp, String jpg, String cameraParameterStr, String urlStr) {
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "requestCloudLocation, but all activity have destroy");
                return;
            }
            // The timestamp argument is not used; the image, camera parameters and URL go into the
            // request, which is sent with request code 0.
            LocalizationRequest request = new LocalizationRequest();
            request.jpgStr = jpg;
            request.protoBufferStr = cameraParameterStr;
            request.cloudUrL = urlStr;
            session.onLocalizationRequest(0, request);
        }

        @Override
        public void stopRecord() {
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "stopRecord, but all activity have destroy");
                return;
            }
            Analytics.reportEvent(ArSessionController.this.sceneCid, session.getArCodeId(ArSessionController.this.sceneCid), "ar_screenRecording_success", "成功录屏");

            // The thumbnail is built on the calling thread before posting, so the handler only
            // receives the finished bitmap together with _recordPath.
            Bitmap preview = FileUtils.createVideoThumbnail(_recordPath);
            ((UnityArBridge) session).getHandler().post(() -> dispatchRecordFinish(preview));
        }

        @Override
        public void startRendererRequest(String requestKey, String url, String method, String body, String headerJson, long netWorkHandle) {
            dataSource.requestAsync(url, method, headerJson, body, requestKey, netWorkHandle);
        }

        @Override
        public void updateAlgTrackState(int state, int reason) {
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "updateAlgTrackState, but all activity have destroy");
                return;
            }
            // The fields are written in place on the shared arResult before the session is
            // notified.
            arResult.state = state;
            arResult.reason = reason;
            session.onArAlgResult(textureId, arResult);
        }

        @Override
        public void onRenderException(int stateCode, String errorMessage) {
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "on3DEventMessage, but all activity have destroy");
                return;
            }
            session.sendDataMessage(stateCode, errorMessage);
        }

        @Override
        public void sharedArThirdApiRequest(String apiPath, String method, String accessToken, String params, String commonParams, final long netWorkHandle) {
            // Each reply carries netWorkHandle back so the renderer can match it to its request. A
            // success with a null body is still sent with code 0, but with an error message and no
            // JSON. A non-null body is serialized to JSON with no message. A failure forwards the
            // server's code and message.
            session.requestSubContent(apiPath, method, accessToken, params, commonParams, new OnArInsightNetworkDataObtainCallback<StatusResult>() {
                @Override
                public void onNetworkDataSucc(@Nullable StatusResult response) {
                    if (response == null) {
                        ((UnityRenderer) ArSessionController.this.renderEngine).sendThirdApiResponse(0, "Error: No expected data response from server", null, netWorkHandle);
                    } else {
                        ((UnityRenderer) ArSessionController.this.renderEngine).sendThirdApiResponse(0, null, EzJson.serialize(response), netWorkHandle);
                    }
                }

                @Override
                public void onNetworkDataError(int errcode, String errmsg) {
                    ((UnityRenderer) ArSessionController.this.renderEngine).sendThirdApiResponse(errcode, errmsg, null, netWorkHandle);
                }
            });
        }

        @Override
        public void cancelDownload(String pkgUrl) {
            dataSource.cancelDownload(pkgUrl);
        }

        @Override
        public int queryArProductLocalState(String localPath, String url) {
            return session.checkLibrary(localPath, url);
        }

        @Override
        public void stopSensorUpdate(int sensorType) {
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "stopSensorUpdate, but all activity have destroy");
                return;
            }
            ((UnityArBridge) session).getHandler().post(() -> stopSensorDispatch(sensorType));
        }

        @Override
        public void startSensorUpdate(int sensorType) {
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "startSensorUpdate, but all activity have destroy");
                return;
            }
            ((UnityArBridge) session).getHandler().post(() -> startSensorDispatch(sensorType));
        }

        @Override
        public void setPoiInfoCallback(int arCodeId, String jsonStr) {
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "setPoiInfoCallback, but all activity have destroy");
                return;
            }
            // arCodeId is ignored; only the JSON goes to the session.
            session.updateNavigationInfo(jsonStr);
        }

        @Override
        public void setPoiList(String jsonStr) {
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "setPoiList, but all activity have destroy");
                return;
            }
            session.sendPoiData(jsonStr);
        }

        @Override
        public String queryPoiData() {
            return session.arEngineWrapper.queryPoiList();
        }

        @Override
        public void takeMedia(String mediaPath, boolean isFromRecord) {
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "takeMedia, but all activity have destroy");
                return;
            }
            // isFromRecord becomes the success flag of notifyCaptureResult, so a false value
            // reports a capture error to listeners even when a path is given.
            Analytics.reportEvent(ArSessionController.this.sceneCid, session.getArCodeId(ArSessionController.this.sceneCid), "ar_screenShot", "触发截屏");
            ((UnityArBridge) session).getHandler().post(() -> dispatchTakeMedia(mediaPath, isFromRecord));
        }

        @Override
        public void setUnityLoadingProgress(String data, double progress, int arCodeId) {
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "takeMedia, but all activity have destroy");
                return;
            }
            ((UnityArBridge) session).onUnityLoadingProgress(data, progress, arCodeId);
        }

        @Override
        public long createSocket(String ip, int port, long waitThreshold) {
            return dataSource.connectTcp(ip, port, waitThreshold);
        }

        @Override
        public void setUnityLoadingCompleted(String data, double progress, int arCodeId) {
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "takeMedia, but all activity have destroy");
                return;
            }
            ((UnityArBridge) session).onLoadingComplete(data, progress, arCodeId);
        }

        @Override
        public void requestSensorData(int action) {
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "requestSensorData, but all activity have destroy");
                return;
            }
            ((UnityArBridge) session).getHandler().post(() -> dispatchSensorRequest(action));
        }

        @Override
        public void setCurrentLocation(String jsonStr) {
            if (session.isAllViewsDestroyed()) {
                Logger.error(getTag(), "setCurrentLocation, but all activity have destroy");
                return;
            }
            // JSON that deserializes to null is ignored and the location stays unchanged.
            MapPoint point = EzJson.deserialization(jsonStr, MapPoint.class);
            if (point != null) {
                session.sendMapPoint(point);
            }
        }

        @Override
        public void initRecorder(int intervalTimes, int duration, String filepath) {
            // Only the file path is kept; the interval and duration are ignored here.
            _recordPath = filepath;
        }

        @Override
        public void disconnectSocket(long pSocket) {
            dataSource.closeTcpConnection(pSocket);
        }

        @Override
        public void sendSocketMessage(long pSocket, byte[] pSendData, long pSendLen) {
            dataSource.sendTcpDataAsync(pSocket, pSendData, pSendLen);
        }

        @Override
        public void processSaveImage(String path, byte[] ImgData, int imgWidth, int imgHeigth, int fromPhoto) {
            session.saveScreenshot(path, ImgData, ImgData == null ? 0 : ImgData.length, imgWidth, imgHeigth);
        }

        @Override
        public void startRendererDownload(String url, String path, String md5) {
            // An empty or null URL is dropped before the downloader is called.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            ((RendererDownloader) dataSource).startDownload(url, path, md5);
        }

        private void startSensorDispatch(int type) {
            session.startFeature(type);
        }

        private void stopSensorDispatch(int type) {
            session.stopFeature(type);
        }

        private void dispatchSensorRequest(int action) {
            session.pauseFeature(action);
        }

        private void dispatchRecordStart() {
            // The public record-start notification runs before the inner one; the finish path
            // below uses the same order.
            onRecordStart();
            onInnerRecordStart();
        }

        private void dispatchRecordFinish(Bitmap bitmap) {
            onRecordFinish(_recordPath, bitmap);
            onInnerRecordFinish(_recordPath, bitmap);
        }

        private void dispatchTakeMedia(String path, boolean isFromRecord) {
            notifyCaptureResult(path, isFromRecord);
        }
    }
}
