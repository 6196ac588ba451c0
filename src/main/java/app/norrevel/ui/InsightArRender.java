/*
 * Drives an AR render engine from a single background thread: public send/post methods wrap
 * requests in Handler messages, and RenderHandler replays them on that thread as calls into the
 * matching process method. Tracking results arrive through onInsightStateUpdate, are queued as
 * UpdateData, and each one runs renderFrame, which reconfigures the camera when its parameters
 * change and then pushes the data into the engine. Almost every engine call is gated on the
 * volatile renderInitialized flag, which initRender sets and markRenderStopped, resetRenderState
 * and destroyRender clear. NetworkClient callbacks are wired straight to the engine in the
 * constructor, and record callbacks are fanned out to registered listeners. Shutdown is
 * synchronous: onSurfaceTextureDestroyed queues the clear and destroy messages, then blocks on
 * lock until destroyRender notifies it.
 */
package app.norrevel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.talvaro.insight.comlibs.utils.ezgson.EzJson;
import com.netease.insightar.ar.AREngineTypes;
import com.netease.insightar.ar.InsightARCameraPose;
import com.netease.insightar.ar.InsightARResult;
import com.netease.insightar.ar.callback.OnInsightArRecordInnerCallback;
import com.netease.insightar.callback.OnArInsightRecordCallback;
import com.netease.insightar.entity.EzArRecorderParam;
import com.netease.insightar.entity.EzArShowData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import api.model.ContentBase;
import app.device.ActivityWindowHelper;
import app.device.Logger;
import app.net.NetworkClient;
import insight.data.ArRecordRequest;

import render.RenderComponent;

/**
 * Subclasses supply the engine, the data source and the scene-update handling; everything else
 * runs through the render thread created in the constructor.
 */
public abstract class InsightArRender extends BaseArView implements OnArInsightRecordCallback, OnInsightArRecordInnerCallback {

    public static final String TAG = "c";
    /**
     * Message codes for renderHandler; every code listed here has a case in
     * RenderHandler.handleMessage, and the value in msg.obj must be of the type that case casts
     * to.
     */
    public static final int MSG_NONE = 0;
    public static final int MSG_DESTROY_RENDER = 2;
    public static final int MSG_RENDER_FRAME = 4;
    public static final int MSG_CAMERA_CONFIG = 5;
    public static final int MSG_RENDER_PAUSE = 6;
    public static final int MSG_RENDER_RESUME = 7;
    public static final int MSG_SHOW_DATA = 8;
    public static final int MSG_CLEAR_SCENE = 9;
    public static final int MSG_RENDER_SCRIPT = 11;
    public static final int MSG_TOUCH = 16;
    public static final int MSG_RENDER_INIT = 17;
    public static final int MSG_ADD_ANCHOR = 19;
    public static final int MSG_REMOVE_ANCHOR = 20;
    public static final int MSG_ADD_MODEL = 21;
    public static final int MSG_START_RECORD = 24;
    public static final int MSG_SURFACE_DESTROYED = 25;
    public static final int MSG_NOOP = 26;
    public static final int MSG_RENDER_STOP = 27;
    public static final int MSG_UPDATE_ANCHOR = 29;
    public static final int MSG_LOAD_SCENE = 30;
    public static final int MSG_SURFACE_SIZE = 31;
    public static final int MSG_RECORD_UPLOAD = 32;
    public static final int MSG_STATE_ACTIVE = 33;
    public static final int MSG_STATE_OTHER = 34;
    public static final int MSG_UNLOAD_SCENE = 35;
    public static final int MSG_LOCATION = 36;
    public static final int MSG_POI_DESTINATION = 37;
    public static final int MSG_NAV_INFO = 38;
    public static final int MSG_NAV_END = 39;
    public static final int MSG_POI_RESULT = 40;
    public static final int MSG_SENSOR_RESULT = 50;
    public static final int MSG_CLOUD_RESULT = 51;
    /**
     * Declared as float so the FPS and average-cost divisions in updateFrameStats are done in
     * floating point; the int frame counter is widened when compared with it.
     */
    public static final float FPS_SAMPLE_COUNT = 5f;//采样帧数
    public static final float NANOS_PER_MILLI = 1000000f;//纳秒转毫秒
    /**
     * Handed unchanged to renderEngine.clearScene by clearOldScene and loadSceneFromPath; it stays
     * null until setSceneMap is called.
     */
    public HashMap<Long, ContentBase> sceneMap;
    // ar渲染引擎
    public RenderComponent renderEngine;
    /**
     * Bound to renderThread's Looper, so every message sent through it runs in order on that one
     * thread.
     */
    public RenderHandler renderHandler;
    public HandlerThread renderThread;
    public final ArPresenter session;
    /**
     * Volatile because it is written on the render thread but read by callers on other threads,
     * for example in onSurfaceTextureDestroyed before waiting.
     */
    public volatile boolean renderInitialized;
    /**
     * Paths of models added while initialized; destroyRender removes them all from the engine and
     * empties the list.
     */
    public List<String> modelPaths;
    public EzArShowData showData;

    public NetworkClient dataSource;

    /**
     * Camera parameters to apply on the next frame; replaced wholesale by MSG_CAMERA_CONFIG and
     * compared against lastCameraConfig in renderFrame.
     */
    public CameraConfig cameraConfig;
    public RenderListener surfaceParams;

    /**
     * Values last sent to renderEngine.configureCamera; it keeps its own arrays because
     * renderFrame copies into it field by field.
     */
    public CameraConfig lastCameraConfig;

    /**
     * Latest tracking bundle set by setPendingUpdate and consumed by applyPendingUpdate; it is not
     * cleared after use, only by resetRenderState.
     */
    public UpdateData pendingUpdate;

    /**
     * Used only as a monitor: onSurfaceTextureDestroyed waits on it and destroyRender notifies it.
     */
    public final byte[] lock = new byte[1];

    /**
     * frameCounter, lastFrameTimeNanos and renderCostNanos are only advanced while
     * profilingEnabled is true; updateFrameStats resets the counter and cost after every five
     * frames.
     */
    public int frameCounter = 0;//帧计数
    public long lastFrameTimeNanos = 0;//计数起始时间
    public long renderCostNanos = 0;
    public boolean profilingEnabled = false;
    public long profileStartNanos = 0;
    public List<OnArInsightRecordCallback> recordCallbacks;
    public List<OnInsightArRecordInnerCallback> innerRecordCallbacks;
    public FpsListener fpsListener;

    /**
     * Holds only the most recent path given to addModel while the renderer was not initialized;
     * later calls overwrite it and resetRenderState clears it.
     */
    public String pendingModelPath;

    /**
     * The abstract factories run inside this constructor, so subclass implementations execute
     * before the subclass's own field initializers and constructor body.
     */
    public InsightArRender(ArPresenter session, Context context) {
        this.session = session;
        this.modelPaths = new ArrayList<>();
        this.recordCallbacks = new ArrayList<>();
        this.innerRecordCallbacks = new ArrayList<>();
        this.renderEngine = createRenderEngine();
        // The render thread must exist before registerDataCallbacks, because the callbacks it
        // installs can reach methods that use renderHandler.
        initRenderThread();
        // dataSource is created only if it was not already assigned, for example by
        // createRenderEngine.
        if (dataSource == null) {
            dataSource = createDataSource(context);
        }
        // Requires a non-null dataSource; createDataSource must not return null or this call
        // throws.
        registerDataCallbacks();
    }


    /**
     * 每一帧渲染前的准备：先判断当前算法是否支持，相机参数变化时重新配置相机，然后把待处理的更新数据交给渲染引擎
     */
    public final void renderFrame() {

        // In remote mode no frame is processed at all, so the camera is never configured and
        // tracking data is never pushed from here.
        if(session.isLiveMode() ) {
            return;
        }
        if (!renderInitialized) {
            return;
        }
        // prepareAlgorithm and the visibility message are sent for every frame, even when the
        // algorithm type then turns out to be unsupported.
        session.prepareAlgorithm();
        int algType = session.getAlgorithmType();
        session.sendVisibilityMessage(algType);
        if (!AREngineTypes.isValid(algType)) {
            Logger.warn(TAG, "current alg type do not supported... " + algType);
            return;
        }
        // The engine gets 3 by default and 7 when the second texture target is the external OES
        // target; only textureTarget[1] decides this.
        int textureTarget = 3;
        if (cameraConfig.textureTarget[1] == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            textureTarget = 7;
        }
        // Requires cameraConfig and lastCameraConfig to be non-null; onResumeRender creates both
        // after resetRenderState has cleared them.
        if (!cameraConfig.matches(lastCameraConfig)) {
            Logger.debug(TAG, "configCamera: " + cameraConfig.textureTarget[0]);
            renderEngine.configureCamera(cameraConfig.bufferSize[0], cameraConfig.bufferSize[1], cameraConfig.focalX, cameraConfig.focalY, cameraConfig.skew, textureTarget, null, cameraConfig.textureTarget[0]);
            // Copies values rather than the reference, so a later replacement of cameraConfig is
            // still detected as a change on the next frame.
            lastCameraConfig.copyFrom(cameraConfig);
        }
        if (pendingUpdate != null) {
            // Frame stats are counted only for frames that carry tracking data, and the timed
            // section covers only applyPendingUpdate, not camera configuration.
            updateFrameStats();
            if (profilingEnabled) {
                profileStartNanos = System.nanoTime();
            }
            applyPendingUpdate();
            if (profilingEnabled) {
                renderCostNanos += (System.nanoTime() - profileStartNanos);
            }
        }
    }

    /**
     * Despite its name, this forwards the failed download straight to
     * renderEngine.onDownloadFailed; it is the target of the data source's onDownloadFailed
     * callback.
     */
    public void loadResource(String url, String savePath) {
        renderEngine.onDownloadFailed(url, savePath);
    }

    public void sendPoiResult(String poiInfo) {
        renderHandler.obtainMessage(MSG_POI_RESULT, poiInfo).sendToTarget();
    }

    /**
     * Runs on the render thread through MSG_RENDER_PAUSE; a pause requested before initialization
     * is dropped rather than remembered.
     */
    public final void pauseRender() {
        Logger.debug(TAG, "processRenderPause: " + renderInitialized);
        if (!renderInitialized) {
            return;
        }
        renderEngine.pause();
    }

    public void sendSurfaceChange(RenderListener surfaceParams) {
        renderHandler.obtainMessage(MSG_SURFACE_SIZE, surfaceParams).sendToTarget();
    }

    /**
     * Hook called from onSurfaceAvailable on the caller's thread, after the stop message is queued
     * and before the init message is.
     */
    public void onSceneReady() {
    }

    public final void resumeRender() {
        Logger.debug(TAG, "processRenderResume: " + renderInitialized);
        if (!renderInitialized) {
            return;
        }
        renderEngine.resume();
    }

    /**
     * Payload for MSG_ADD_ANCHOR and MSG_UPDATE_ANCHOR; the arrays are passed to the engine by
     * reference as given by the caller.
     */
    public static class AnchorData {
        public String anchorId;
        public int anchorType;
        public float[] position;
        public float[] rotation;
        public float[] scale;

        public AnchorData() {
        }
    }

    /**
     * Camera intrinsics plus buffer size and texture targets; index 0 of bufferSize is the width
     * and index 1 the height, as filled by updateCameraConfig.
     */
    public static class CameraConfig {

        public int[] bufferSize = new int[2];
        public int[] textureTarget = new int[2];
        public float focalX;
        public float focalY;
        public float skew;

        public CameraConfig() {
        }

        /**
         * Copies element by element into this object's own arrays, so both configs must already
         * have arrays of length two.
         */
        public void copyFrom(CameraConfig config) {
            this.bufferSize[0] = config.bufferSize[0];
            this.bufferSize[1] = config.bufferSize[1];
            this.textureTarget[0] = config.textureTarget[0];
            this.textureTarget[1] = config.textureTarget[1];
            this.focalX = config.focalX;
            this.focalY = config.focalY;
            this.skew = config.skew;
        }

        /**
         * Floats are compared with exact equality, and textureTarget[1] is left out, so a change
         * only in that slot never triggers reconfiguration; a null argument always counts as
         * different.
         */
        public boolean matches(CameraConfig config) {
            if (config == null) {
                return false;
            }
            return this.bufferSize[0] == config.bufferSize[0] && this.bufferSize[1] == config.bufferSize[1] && this.focalX == config.focalX && this.focalY == config.focalY && this.skew == config.skew && this.textureTarget[0] == config.textureTarget[0];
        }
    }

    /**
     * One frame's tracking result plus optional text payloads; applyPendingUpdate skips any
     * payload that is null or empty.
     */
    public static class UpdateData {
        public InsightARResult arResult;
        public String sensorData;
        public String scriptData;
        public String navData;
        public String locationData;
        public String scriptContent;
        public UpdateData() {
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep the renderer alive; once the
     * renderer is collected, remaining messages are silently ignored.
     */
    public static class RenderHandler extends Handler {

        public WeakReference<InsightArRender> rd;

        public RenderHandler(Looper looper, InsightArRender renderer) {
            super(looper);
            this.rd = new WeakReference<>(renderer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message is handled on the render thread, so the process methods it calls never
            // run concurrently with one another.
            if (this.rd != null && this.rd.get() != null) {
                InsightArRender renderer = this.rd.get();
                switch (msg.what) {
                    case MSG_NONE:
                        break;
                    case MSG_TOUCH:
                        // The event is the copy made by handleTouchEvent via MotionEvent.obtain,
                        // not the framework's original.
                        MotionEvent evt = (MotionEvent) msg.obj;
                        renderer.dispatchTouchEvent(evt);
                        break;
                    // All three tracking codes are handled the same way; they differ only in which
                    // queued messages the senders coalesce or remove.
                    case MSG_RENDER_FRAME:
                    case MSG_STATE_ACTIVE:
                    case MSG_STATE_OTHER:
                        UpdateData config = (UpdateData) msg.obj;
                        renderer.setPendingUpdate(config);
                        renderer.renderFrame();
                        break;
                    case MSG_RENDER_INIT:
                        renderer.initRender((RenderListener) msg.obj);
                        break;
                    case MSG_RENDER_RESUME:
                        renderer.resumeRender();
                        break;
                    case MSG_RENDER_PAUSE:
                        renderer.pauseRender();
                        break;
                    case MSG_SURFACE_SIZE:
                        RenderListener surfaceParams = (RenderListener) msg.obj;
                        renderer.onSurfaceSizeChanged(surfaceParams);
                        break;
                    case MSG_DESTROY_RENDER:
                        renderer.destroyRender();
                        break;
                    case MSG_CAMERA_CONFIG:
                        renderer.setCameraConfig((CameraConfig) msg.obj);
                        break;
                    case MSG_RENDER_SCRIPT:
                        renderer.runRenderScript((String) msg.obj);
                        break;
                    case MSG_ADD_MODEL:
                        renderer.addModel((String) msg.obj);
                        break;
                    case MSG_UNLOAD_SCENE:
                        renderer.unloadScene((Integer) msg.obj);
                        break;
                    // MSG_ADD_ANCHOR goes to addAnchor, which calls renderEngine.addAnchor, while
                    // MSG_UPDATE_ANCHOR goes to processAddAnchor, which calls
                    // renderEngine.updateAnchor.
                    case MSG_ADD_ANCHOR:
                        renderer.addAnchor((AnchorData) msg.obj);
                        break;
                    case MSG_UPDATE_ANCHOR:
                        renderer.processAddAnchor((AnchorData) msg.obj);
                        break;
                    case MSG_REMOVE_ANCHOR:
                        renderer.removeAnchor((String) msg.obj);
                        break;
                    case MSG_LOCATION:
                        renderer.processLocation((String) msg.obj);
                        break;
                    case MSG_START_RECORD:
                        renderer.onRecordParamSet((EzArRecorderParam) msg.obj);
                        break;
                    case MSG_RECORD_UPLOAD:
                        renderer.sendRecordData((ArRecordRequest) msg.obj);
                        break;
                    case MSG_LOAD_SCENE:
                        renderer.loadSceneFromPath((String) msg.obj);
                        break;
                    case MSG_NAV_INFO:
                        renderer.processNavigationInfo((String) msg.obj);
                        break;
                    case MSG_POI_RESULT:
                        renderer.notifyPoiSceneResult((String) msg.obj);
                        break;
                    case MSG_SURFACE_DESTROYED:
                        renderer.onSurfaceDestroyed();
                        break;
                    case MSG_CLEAR_SCENE:
                        renderer.clearOldScene();
                        break;
                    case MSG_NOOP:
                        renderer.onNoop();
                        break;
                    case MSG_POI_DESTINATION:
                        renderer.setPoiDestination((String)msg.obj,msg.arg1);
                        break;
                    case MSG_NAV_END:
                        renderer.notifyNavigationEnd();
                        break;
                    // msg.obj is the EzArShowData itself in remote mode and its scene path string
                    // otherwise, as chosen by sendShowData; arg1 carries the caller's flag.
                    case MSG_SHOW_DATA:
                        renderer.handleSceneUpdate(msg.obj, msg.arg1);
                        break;
                    // Clears renderInitialized without destroying the engine, so the following
                    // MSG_RENDER_INIT in onSurfaceAvailable runs a full initialization again.
                    case MSG_RENDER_STOP:
                        renderer.markRenderStopped();
                        break;
                    case MSG_SENSOR_RESULT:
                        renderer.notifySensorResult((String)msg.obj);
                        break;
                    case MSG_CLOUD_RESULT:
                        renderer.onCloudPlaybackResult((String) msg.obj);
                        break;
                }

            }
        }
    }

    /**
     * Receives whatever sendShowData queued: an EzArShowData in remote mode or a String path
     * otherwise, so implementations must check the type.
     */
    public abstract void handleSceneUpdate(Object message, int sceneFlag);

    /**
     * Called on the render thread at the end of initRender, after the first renderFrame.
     */
    public abstract void onRenderInitialized();

    /**
     * The stop message is queued before the init message, so initRender always sees
     * renderInitialized false and reinitializes with the new surface.
     */
    public void onSurfaceAvailable(RenderListener params) {
        renderHandler.sendEmptyMessage(MSG_RENDER_STOP);
        onSceneReady();
        renderHandler.obtainMessage(MSG_RENDER_INIT, params).sendToTarget();
    }

    public final void processLocation(String location) {
        if (!this.renderInitialized) {
            Logger.warn(TAG, "processSetPoiDestination, but render do not init");
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so both are logged and dropped without
        // reaching the engine.
        if (TextUtils.isEmpty(location)) {
            Logger.warn(TAG, "processSetPoiDestination, but location data is null");
            return;
        }
        renderEngine.setCurrentLocation(location);
    }

    /**
     * Replaces the reference rather than copying; renderFrame compares it with lastCameraConfig on
     * the next frame.
     */
    public final void setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    public void setFpsListener(FpsListener listener) {
        this.fpsListener = listener;
    }

    /**
     * Runs on the render thread in queue order but, unlike most calls here, is not gated on
     * renderInitialized.
     */
    public void postRenderVisibility(final boolean show, final int alg) {
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                renderEngine.setVisible(show, alg);
            }
        });
    }


    public final void processAddAnchor(AnchorData anchor) {
        if (!this.renderInitialized) {
            Logger.warn(TAG, "processRenderAddAnchor, but render do not init");
            return;
        }
        // Target of MSG_UPDATE_ANCHOR, which sendUpdateAnchor coalesces, so only the latest queued
        // update runs. Forwards to renderEngine.updateAnchor; the anchor arrays must be non-null if
        // the engine requires them.
        renderEngine.updateAnchor(anchor.anchorId, anchor.anchorType, anchor.position, anchor.rotation, anchor.scale);
    }

    public final void updateFrameStats() {
        if (!profilingEnabled) {
            return;
        }
        // Counts frames and reports once every five. For example, five frames over 100,000,000 ns
        // give 20,000,000 ns per frame, so fps = 1e9 / 2e7 = 50.
        if (++frameCounter == FPS_SAMPLE_COUNT) {
            frameCounter = 0;
            long now = System.nanoTime();
            // lastFrameTimeNanos starts at 0, so the first report measures from that value rather
            // than from a real earlier frame.
            double fps = 1000000000f / ((now - lastFrameTimeNanos) / FPS_SAMPLE_COUNT);
            lastFrameTimeNanos = now;
            // Average engine cost per frame in milliseconds; 40,000,000 ns accumulated over five
            // frames gives 40,000,000 / 5 / 1,000,000 = 8 ms.
            double avgMs = renderCostNanos / FPS_SAMPLE_COUNT / NANOS_PER_MILLI;
            renderCostNanos = 0;
            if (fpsListener != null) {
                fpsListener.onFpsUpdate(fps, avgMs);
            }
        }
    }

    /**
     * Updates that arrive before initialization are discarded, not buffered, so renderFrame then
     * finds the older pendingUpdate or null.
     */
    public final void setPendingUpdate(UpdateData update) {
        if (!this.renderInitialized) {
            Logger.warn(TAG, "processRenderProduceUpdateData, but render do not init");
            return;
        }
        this.pendingUpdate = update;
    }

    /**
     * 把待处理的跟踪结果及附带数据交给渲染引擎
     */
    public void applyPendingUpdate() {
        // Requires pendingUpdate, its arResult and arResult.camera to be non-null; renderFrame
        // checks only pendingUpdate.
        InsightARResult arResult = pendingUpdate.arResult;
        InsightARCameraPose camera = arResult.camera;
        renderEngine.updateTrackingResult(arResult.sceneType, arResult.state, arResult.reason, camera.center_u3d, camera.quaternion_u3d);
        // Each optional payload is forwarded only when non-empty, in a fixed order after the
        // tracking result.
        if (!TextUtils.isEmpty(pendingUpdate.sensorData)) {
            renderEngine.updateSensorData(pendingUpdate.sensorData);
        }
        if (!TextUtils.isEmpty(pendingUpdate.scriptData)) {
            renderEngine.updateScriptData(pendingUpdate.scriptData);
        }
        if (!TextUtils.isEmpty(pendingUpdate.navData)) {
            renderEngine.updateNavData(pendingUpdate.navData);
        }
        if (!TextUtils.isEmpty(pendingUpdate.locationData)) {
            renderEngine.updateLocationData(pendingUpdate.locationData);
        }
        if (!TextUtils.isEmpty(pendingUpdate.scriptContent)) {
            renderEngine.updateScriptContent(pendingUpdate.scriptContent);
        }
    }

    /**
     * 移除锚点
     */
    public final void removeAnchor(String anchorId) {
        // Removal is by id only; a call before initialization is dropped, so the anchor may still
        // exist in the engine.
        if (!this.renderInitialized) {
            Logger.warn(TAG, "processRenderRemoveAnchor, but render do not init");
            return;
        }
        renderEngine.removeAnchorById(anchorId);
    }

    /**
     * Called at the end of destroyRender; it calls prepare on the data source rather than tearing
     * it down.
     */
    public final void releaseDataSource() {
        if (this.dataSource != null) {
            this.dataSource.prepare();
        }
    }

    /**
     * 执行渲染脚本
     */
    public final void runRenderScript(String content) {
        // Content is checked before the init flag, so empty scripts log the content warning even
        // when the renderer is not running.
        if (TextUtils.isEmpty(content)) {
            Logger.warn(TAG, "processRenderScript, but render content is null");
            return;
        }
        if (!renderInitialized) {
            Logger.warn(TAG, "processRenderScript, but render do not init");
            return;
        }
        renderEngine.runScript(content);
    }

    /**
     * 清除旧场景
     */

    public final void clearOldScene() {
        // Runs on the render thread via MSG_CLEAR_SCENE, which onSurfaceTextureDestroyed queues
        // before MSG_DESTROY_RENDER.
        Logger.debug(TAG, "processClearOldScene");

        String scenePath = null;

        // The scene path is null in remote mode and the fixed literal "assetPath" otherwise.
        if(!session.isLiveMode()) {
            scenePath = "assetPath";
        }

        int errorCode = renderEngine.clearScene(null, scenePath,null, 0, sceneMap);
        // The return value only selects which log line is written; no other action depends on it.
        if (errorCode != -1000000) {
            Logger.warn(TAG, "clear old scene fail");
        } else {
            Logger.warn(TAG, "clear old scene succ");
        }
    }

    /**
     * Bridges NetworkClient events to the engine; these callbacks call the engine directly on
     * whatever thread the client delivers them, not through renderHandler.
     */
    public final void registerDataCallbacks() {
        dataSource.setResponseListener(new NetworkClient.ResponseListener() {
            @Override
            public void onRequestStart(String url, String md5, String fileType, String cachePath) {
                renderEngine.onRequestStart(url, md5, fileType, cachePath);
            }

            @Override
            public void onRequestHeaders(String url, String headers, String llType) {
                renderEngine.onRequestHeaders(url, headers, llType);
            }

            @Override
            public void onProgress(String url, float progress, String llType) {
                renderEngine.onProgress(url, progress, llType);
            }
        });

        dataSource.setHttpCallback(new NetworkClient.HttpCallback() {
            @Override
            public void onHttpResponse(int code, String url, String fileType, String headers, long nativePtr) {
                renderEngine.onHttpResponse(code, url, fileType, headers, nativePtr);
            }
        });

        dataSource.setTcpCallback(new NetworkClient.TcpCallback() {
            @Override
            public void onDataReceived(byte[] data, long timestamp) {
                // Incoming bytes are handed to the engine only while initialized; a non-empty
                // result is treated as a new download URL for the data source.
                String url = processFrameData(data, timestamp);
                if (!TextUtils.isEmpty(url)) {
                    dataSource.setDownloadUrl(url);
                }
            }

            // Socket errors reach the engine through processSensorData, which drops them when the
            // renderer is not initialized.
            @Override
            public void onSocketError(int code, String message, long timestamp) {
                processSensorData(code, message, timestamp);
            }
        });

        // URL changes load the scene immediately, and failures and requests are passed on to the
        // engine through this class's overridable methods.
        dataSource.setDownloadListener(new NetworkClient.DownloadListener() {
            @Override
            public void onUrlChanged(String url) {
                InsightArRender.this.loadScene(url);
            }

            @Override
            public void onDownloadFailed(String url, String savePath) {
                InsightArRender.this.loadResource(url, savePath);
            }

            @Override
            public void onDownloadRequested(String url, String md5, String fileType, String cachePath, int chunkSize, int flag, int request) {
                InsightArRender.this.onDownloadRequested(url, md5, fileType, cachePath, chunkSize, flag, request);
            }
        });
    }

    public void onRenderDestroy() {

    }

    /**
     * Called from the constructor before the render thread exists; it must return a non-null
     * engine since no call site checks for null.
     */
    public abstract RenderComponent createRenderEngine();

    public abstract NetworkClient createDataSource(Context context);

    /**
     * Duplicates are rejected using equals, so the same listener added twice is notified only
     * once.
     */
    public void addInnerRecordCallback(OnInsightArRecordInnerCallback callback) {
        if (!innerRecordCallbacks.contains(callback)) {
            innerRecordCallbacks.add(callback);
        }
    }

    public void removeInnerRecordCallback(OnInsightArRecordInnerCallback callback) {
        innerRecordCallbacks.remove(callback);
    }

    public void clearInnerRecordCallbacks() {
        if (innerRecordCallbacks != null && !innerRecordCallbacks.isEmpty()) {
            innerRecordCallbacks.clear();
        }
    }

    /**
     * Only clears the flag; engine resources stay allocated until destroyRender runs.
     */
    public final void markRenderStopped() {
        this.renderInitialized = false;
    }

    /**
     * Queued frame messages are dropped first, so no pending tracking update is applied before the
     * scene is removed; a negative engine code is only logged.
     */
    public final void unloadScene(final int sceneFlag) {
        if (!this.renderInitialized) {
            return;
        }
        renderHandler.removeMessages(MSG_RENDER_FRAME);
        int code = renderEngine.removeScene(sceneFlag);
        if (code < 0) {
            Logger.error(TAG, "Unload scene failed");
        }
    }

    /**
     * Returns without notifying lock if not initialized, which is why onSurfaceTextureDestroyed
     * only waits when the flag was set.
     */
    public final void destroyRender() {
        Logger.debug(TAG, "processDestroyRender - start: + " + this.renderInitialized);
        if (!this.renderInitialized) {
            Logger.warn(TAG, "render have destroy");
            return;
        }
        // Every model recorded by addModel is removed in one engine call before the engine is
        // destroyed.
        if (!modelPaths.isEmpty()) {
            this.renderEngine.removeModels(modelPaths.toArray(new String[modelPaths.size()]));
            modelPaths.clear();
        }
        this.renderEngine.destroy();
        onRenderDestroy();
        // Clears the init flag and both camera configs and releases the surface texture, so a
        // later resume must recreate the configs before the next frame.
        resetRenderState();
        releaseDataSource();
        // Wakes the thread blocked in onSurfaceTextureDestroyed; this is the last step, after all
        // engine and data-source teardown.
        synchronized (this.lock) {
            this.lock.notify();
        }
        Logger.debug(TAG, "processDestroyRender - end");
    }

    public String processFrameData(byte[] data, long timestamp) {
        if (!this.renderInitialized) {
            return null;
        }
        return renderEngine.processFrame(data, timestamp);
    }

    /**
     * Runs on the render thread via MSG_RENDER_INIT; a second call while already initialized does
     * nothing.
     */
    public final void initRender(RenderListener surfaceParams) {
        Logger.debug(TAG, "processRenderInit|mRenderInit: " + this.renderInitialized + " mEglRenderAgent:  mConfigCameraRenderBuffer： " + this.cameraConfig + " width|height: " + surfaceParams.width + " * " + surfaceParams.height);
        if (this.renderInitialized) {
            return;
        }
        this.surfaceParams = surfaceParams;
        onRenderInitStart();
        // The engine gets the surface width, height and density together with the render options
        // from ArConfig.
        renderEngine.initialize(surfaceParams.width, surfaceParams.height, surfaceParams.density, "", true, 0, ArConfig.getRenderOption());
        // The flag is set before renderFrame so that its initialization check passes and the
        // camera and any pending update are applied at once.
        this.renderInitialized = true;
        renderFrame();
        onRenderInitialized();
    }

    public void onRenderInitStart() {

    }


    public final void notifyNavigationEnd() {
        if (!renderInitialized) {
            Logger.warn(TAG, "processNotifyNavigationEnd, but render do not init");
            return;
        }
        renderEngine.endNavigation();
    }

    /**
     * Builds a fresh config and posts it only when it differs from the current one; when
     * cameraConfig is null, for example before onResumeRender, the change is dropped.
     */
    public void updateCameraConfig(int width, int height, int[] textureTarget, float focalX, float focalY, float skew) {
        CameraConfig config = new CameraConfig();
        config.bufferSize[0] = width;
        config.bufferSize[1] = height;
        // The caller's array is kept by reference, so later writes to it change this config too.
        config.textureTarget = textureTarget;
        config.focalX = focalX;
        config.focalY = focalY;
        config.skew = skew;
        if (cameraConfig != null && !cameraConfig.matches(config)) {
            renderHandler.obtainMessage(MSG_CAMERA_CONFIG, config).sendToTarget();
        }
    }

    /**
     * Forwards to renderEngine.onSocketError; it is the target of the data source's socket-error
     * callback.
     */
    public void processSensorData(int meta, String sensorData, long timestamp) {
        if (!this.renderInitialized) {
            return;
        }
        renderEngine.onSocketError(meta, sensorData, timestamp);
    }

    /**
     * The payload is serialized to JSON on the render thread and sent with the session id and the
     * two file paths.
     */
    public final void sendRecordData(ArRecordRequest request) {
        if (!this.renderInitialized) {
            return;
        }
        String sendMetadata = EzJson.serialize(request.getPayload());
        renderEngine.sendRecord(sendMetadata, request.getSessionId(), request.getFilePath(), request.getOutputPath());
    }

    /**
     * A null texture is ignored, so resetRenderState may call this whether or not a surface was
     * ever supplied.
     */
    public final void releaseSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    public final void onCloudPlaybackResult(String result) {
        if (!this.renderInitialized) {
            Logger.warn(TAG, "CloudPlaybackRequestResult, but render do not init");
            return;
        }
        renderEngine.onCloudResult(result);
    }

    /**
     * Called from destroyRender; it leaves renderEngine, the thread and the callback lists in
     * place, so the same instance can be initialized again.
     */
    public void resetRenderState() {
        this.renderInitialized = false;

        this.cameraConfig = null;
        this.pendingUpdate = null;
        this.lastCameraConfig = null;
        this.pendingModelPath = null;

        // The surface texture is released here only if surface parameters were recorded by
        // initRender or onSurfaceSizeChanged.
        if (this.surfaceParams != null) {
            releaseSurfaceTexture(this.surfaceParams.surfaceTexture);
            this.surfaceParams = null;
        }

    }

    /**
     * Returns false so the event is not consumed by this view; the engine receives it later on the
     * render thread.
     */
    public boolean handleTouchEvent(MotionEvent motionEvent) {
        Message message = renderHandler.obtainMessage(MSG_TOUCH);
        // A copy is queued because the framework may reuse the original event once dispatch
        // returns.
        message.obj = MotionEvent.obtain(motionEvent);
        message.sendToTarget();
        return false;
    }

    /**
     * Coordinates are truncated to int pixels and sent with the event time and pointer id.
     */
    public final void dispatchTouchEvent(MotionEvent event) {
        if (!this.renderInitialized) {
            Logger.warn(TAG, "ar view ontouch, but insight ar is not init");
            return;
        }
        int currIndex;
        int currX;
        int currY;
        // A move event carries every active pointer, so each one is sent; other actions concern
        // only the pointer at getActionIndex.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getPointerCount(); ++i) {
                currX = (int) event.getX(i);
                currY = (int) event.getY(i);
                renderEngine.sendTouch(currX, currY, MotionEvent.ACTION_MOVE, event.getEventTime(), event.getPointerId(i));
            }
        } else {
            // For example, a second finger touching down gives ACTION_POINTER_DOWN with action
            // index 1, so only that pointer's position and id are sent.
            currIndex = event.getActionIndex();
            currX = (int) event.getX(currIndex);
            currY = (int) event.getY(currIndex);
            renderEngine.sendTouch(currX, currY, event.getActionMasked(), event.getEventTime(), event.getPointerId(currIndex));
        }
    }

    public final void onNoop() {

    }

    /**
     * Stores the new parameters so resetRenderState later releases their surface texture; the last
     * argument to setSurfaceSize is always 0.
     */
    public final void onSurfaceSizeChanged(RenderListener params) {
        if (!this.renderInitialized) {
            Logger.warn(TAG, "processRenderSurfaceChanged, but render is not init");
            return;
        }
        this.surfaceParams = params;
        renderEngine.setSurfaceSize(params.width, params.height, params.density, 0);
    }

    /**
     * Called with each tracking result; it packages the payloads and queues them so the engine is
     * only touched on the render thread.
     */
    public void onInsightStateUpdate(InsightARResult arResult, String sensorData, String scriptData, String navData, String locationData, String scriptContent) {
        UpdateData data = new UpdateData();
        data.arResult = arResult;
        data.sensorData = sensorData;
        data.scriptData = scriptData;
        data.navData = navData;
        data.locationData = locationData;
        data.scriptContent = scriptContent;
        int state = arResult.state;
        int msgId;
        Handler handler;
        // The message id depends only on arResult.state; all three ids end in the same handling in
        // RenderHandler.
        switch (state) {
            case 2:
                handler = renderHandler;
                msgId = MSG_STATE_OTHER;
                break;
            case 5:
                handler = renderHandler;
                msgId = MSG_STATE_ACTIVE;
                break;
            // Only this default path drops already queued MSG_RENDER_FRAME messages, so only the
            // newest one waits; states 2 and 5 are queued without coalescing.
            default:
                renderHandler.removeMessages(MSG_RENDER_FRAME);
                handler = renderHandler;
                msgId = MSG_RENDER_FRAME;
                break;
        }
        handler.obtainMessage(msgId, data).sendToTarget();
    }

    public void addModel(String modelPath) {
        // Before initialization the path is only remembered in pendingModelPath and is not added
        // to modelPaths.
        if (!this.renderInitialized) {
            this.pendingModelPath = modelPath;
            Logger.warn(TAG, "processAddModel, but render do not init");
            return;
        }
        Logger.debug(TAG, "processAddModel: " + modelPath);
        renderEngine.addModel(modelPath);
        // Recorded so destroyRender can remove it; the same path added twice appears twice in the
        // list.
        this.modelPaths.add(modelPath);
    }

    /**
     * Target of the data source's onUrlChanged callback; it calls the engine directly on the
     * caller's thread.
     */
    public void loadScene(String uri) {
        renderEngine.loadScene(uri);
    }

    /**
     * Starts the thread before creating the handler, because getLooper needs a started thread.
     */
    public final void initRenderThread() {
        renderThread = new HandlerThread("InsightARRender");
        renderThread.start();
        renderHandler = new RenderHandler(renderThread.getLooper(), this);
    }

    /**
     * Uses equals to reject duplicates; onDetach empties this list.
     */
    public void addRecordCallback(OnArInsightRecordCallback callback) {
        if (!recordCallbacks.contains(callback)) {
            recordCallbacks.add(callback);
        }
    }

    public void removeRecordCallback(OnArInsightRecordCallback callback) {
        recordCallbacks.remove(callback);
    }


    /**
     * Listeners are called in registration order on the thread that delivers the record event.
     */
    @Override
    public void onRecordStart() {
        Iterator<OnArInsightRecordCallback> iterator = recordCallbacks.iterator();
        while (iterator.hasNext()) {
            iterator.next().onRecordStart();
        }
    }

    @Override
    public void onRecordError(String error) {
        Iterator<OnArInsightRecordCallback> iterator = recordCallbacks.iterator();

        while (iterator.hasNext()) {
            iterator.next().onRecordError(error);
        }
    }

    @Override
    public void onRecordFinish(String savePath, @Nullable Bitmap bitmap) {
        Iterator<OnArInsightRecordCallback> iterator = recordCallbacks.iterator();

        while (iterator.hasNext()) {
            iterator.next().onRecordFinish(savePath, bitmap);
        }

    }

    /**
     * Fans the inner record events out to innerRecordCallbacks, which onDetach does not clear.
     */
    @Override
    public void onInnerRecordStart() {
        Iterator<OnInsightArRecordInnerCallback> iterator = innerRecordCallbacks.iterator();
        while (iterator.hasNext()) {
            iterator.next().onInnerRecordStart();
        }
    }

    @Override
    public void onInnerRecordError(String error) {
        Iterator<OnInsightArRecordInnerCallback> iterator = innerRecordCallbacks.iterator();

        while (iterator.hasNext()) {
            iterator.next().onInnerRecordError(error);
        }
    }

    @Override
    public void onInnerRecordFinish(String savePath, @Nullable Bitmap bitmap) {
        Iterator<OnInsightArRecordInnerCallback> iterator = innerRecordCallbacks.iterator();

        while (iterator.hasNext()) {
            iterator.next().onInnerRecordFinish(savePath, bitmap);
        }

    }

    /**
     * Queued frames are dropped first so none run after the surface is gone.
     */
    public void sendSurfaceDestroyed() {
        renderHandler.removeMessages(MSG_RENDER_FRAME);
        renderHandler.obtainMessage(MSG_SURFACE_DESTROYED).sendToTarget();
    }

    public void onSurfaceDestroyed() {

    }

    /**
     * Blocking teardown: it queues surface-destroyed, clear-scene and destroy messages, then waits
     * for destroyRender to finish.
     */
    public void onSurfaceTextureDestroyed() {
        Logger.debug(TAG, "onSurfaceTextureDestroyed --- start: " + this.renderInitialized);
        // Posted before the removals below, so this message is not affected by them and runs
        // first.
        renderHandler.sendEmptyMessage(MSG_SURFACE_DESTROYED);
        // Pending destroy, camera, frame, navigation, location, clear and state messages are
        // dropped so none run between the surface loss and teardown.
        renderHandler.removeMessages(MSG_DESTROY_RENDER);
        renderHandler.removeMessages(MSG_CAMERA_CONFIG);
        renderHandler.removeMessages(MSG_RENDER_FRAME);
        renderHandler.removeMessages(MSG_LOCATION);
        renderHandler.removeMessages(MSG_POI_DESTINATION);
        renderHandler.removeMessages(MSG_NAV_INFO);
        renderHandler.removeMessages(MSG_NAV_END);
        renderHandler.removeMessages(MSG_CLEAR_SCENE);
        renderHandler.removeMessages(MSG_STATE_OTHER);
        renderHandler.removeMessages(MSG_STATE_ACTIVE);
        // Clear is queued before destroy, so the scene is cleared while the engine still exists.
        renderHandler.sendEmptyMessage(MSG_CLEAR_SCENE);
        renderHandler.sendEmptyMessage(MSG_DESTROY_RENDER);
        // Must not be called on the render thread: waiting there would stop the DESTROY_RENDER
        // message that does the notify.
        synchronized (lock) {
            try {
                // Only waits if the renderer is initialized at this moment, since destroyRender
                // notifies only when it actually tears down.
                if (this.renderInitialized) {
                    this.lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues an already built request; sendRecordData serializes and sends it on the render
     * thread.
     */
    public void sendRecordRequest(ArRecordRequest request) {
        renderHandler.obtainMessage(MSG_RECORD_UPLOAD, request).sendToTarget();
    }

    /**
     * Drops queued frames before queuing the record parameters, which onRecordParamSet receives.
     */
    public void startRecord2(EzArRecorderParam params) {
        renderHandler.removeMessages(MSG_RENDER_FRAME);
        renderHandler.obtainMessage(MSG_START_RECORD, params).sendToTarget();
    }

    public abstract int getSceneType();

    public void onRecordParamSet(EzArRecorderParam params) {
    }

    /**
     * Like clearOldScene, it calls clearScene with the mode-dependent path and sceneMap, then loads
     * the scene at uri; the engine result is not checked.
     */
    public final void loadSceneFromPath(String uri) {
        String scenePath = null;
        if(!session.isLiveMode()) {
            scenePath = "assetPath";
        }
        renderEngine.clearScene(null, scenePath,null, 0, sceneMap);
        renderEngine.loadScene(uri);
    }

    public void setSceneMap(HashMap<Long, ContentBase> sceneMap) {
        this.sceneMap = sceneMap;
    }

    /**
     * Calls the engine directly on the caller's thread, not through renderHandler.
     */
    public void setSceneType(int type) {
        renderEngine.setSceneType(type);
    }

    /**
     * Target of MSG_ADD_ANCHOR.
     */
    public final void addAnchor(AnchorData anchor) {
        if (!this.renderInitialized) {
            Logger.warn(TAG, "processRenderAddAnchor, but render do not init");
            return;
        }

        renderEngine.addAnchor(anchor.anchorId, anchor.anchorType, anchor.position, anchor.rotation, anchor.scale);
    }

    /**
     * Recreates the camera configs that resetRenderState may have cleared, so renderFrame has both
     * before the next frame.
     */
    @Override
    public void onResumeRender(Context context, boolean reset) {

        if (cameraConfig == null) {
            cameraConfig = new CameraConfig();
        }
        if (lastCameraConfig == null) {
            lastCameraConfig = new CameraConfig();
        }

        // A resume already queued is removed first, so repeated resumes collapse into one engine
        // resume.
        renderHandler.removeMessages(MSG_RENDER_RESUME);
        renderHandler.sendEmptyMessage(MSG_RENDER_RESUME);
    }

    @Override
    public void onStart(Context context) {

    }

    /**
     * Collapses repeated pause requests into one queued MSG_RENDER_PAUSE.
     */
    @Override
    public void onPause(Context context) {
        renderHandler.removeMessages(MSG_RENDER_PAUSE);
        renderHandler.sendEmptyMessage(MSG_RENDER_PAUSE);
    }

    @Override
    public void onStop(Context context) {

    }

    /**
     * Only the public record callbacks are cleared here; inner record callbacks stay registered.
     */
    @Override
    public void onDetach(Context context) {
        if (recordCallbacks != null && !recordCallbacks.isEmpty()) {
            recordCallbacks.clear();
        }
    }

    /**
     * Looks up this view's entry in the session by viewId and returns null when none exists.
     */
    public final EzArShowData getCurrentShowData(){
        ArPresenter.ArViewData data = session.getViewData(viewId);
        if(data == null)
            return null;
        return data.arData;
    }

    /**
     * Returns null when no show data exists for this view.
     */
    public String getCurrentCid(){
        EzArShowData data = getCurrentShowData();
        if(data == null)
            return null;
        return data.getCid();
    }

    public String getSceneInfo(String params) {
        return renderEngine.queryScene(params);
    }

    /**
     * Also drops any queued MSG_SHOW_DATA, so a scene load replaces a pending show request.
     */
    public void sendLoadScene(String path) {
        renderHandler.removeMessages(MSG_SHOW_DATA);
        renderHandler.obtainMessage(MSG_LOAD_SCENE, path).sendToTarget();
    }

    /**
     * A newer show request replaces one still queued.
     */
    public void sendShowData(EzArShowData showData, int flag) {
        renderHandler.removeMessages(MSG_SHOW_DATA);
        Object message;

        // In remote mode the whole object is sent; otherwise only its scene path, so showData must
        // be non-null in both branches.
        if(session.isLiveMode())
        {
            message = showData;
        }
        else
        {
            message = showData.getScenePath();
        }

        // The flag travels in arg1 and reaches handleSceneUpdate as sceneFlag.
        renderHandler.obtainMessage(MSG_SHOW_DATA, flag, 0, message).sendToTarget();
    }

    /**
     * The type is carried in arg1; the -1 in arg2 is not read by RenderHandler.
     */
    public void sendPoiDestination(String content, int type) {
        renderHandler.obtainMessage(MSG_POI_DESTINATION,type,-1,content).sendToTarget();
    }

    /**
     * Empty or null content is rejected after the init check, and the engine receives the type
     * first, then the content.
     */
    public final void setPoiDestination(String content, int type) {
        if (!this.renderInitialized) {
            Logger.warn(TAG, "processSetPoiDestination, but render do not init");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Logger.warn(TAG, "processSetPoiDestination, but destination is null");
            return;
        }
        renderEngine.setPoiDestination(type,content);
    }

    /**
     * Not coalesced, so every navigation update queued is applied in order unless
     * sendNavigationEnd removes it.
     */
    public void sendNavInfo(String navInfo) {
        renderHandler.obtainMessage(MSG_NAV_INFO, navInfo).sendToTarget();
    }

    public final void processNavigationInfo(String navInfo) {
        if (!this.renderInitialized) {
            Logger.warn(TAG, "processSetNavigationInfoData, but render do not init");
            return;
        }
        if (TextUtils.isEmpty(navInfo)) {
            Logger.warn(TAG, "processSetNavigationInfoData, but location data is null");
            return;
        }
        renderEngine.setNavigationInfo(navInfo);
    }

    /**
     * Each location is queued and applied in order; processLocation drops null or empty strings.
     */
    public void sendLocation(String location) {
        renderHandler.obtainMessage(MSG_LOCATION, location).sendToTarget();
    }

    /**
     * Only the newest pending model add survives in the queue.
     */
    public void sendAddModel(String path) {
        renderHandler.removeMessages(MSG_ADD_MODEL);
        renderHandler.obtainMessage(MSG_ADD_MODEL, path).sendToTarget();
    }

    /**
     * The int flag is boxed into msg.obj and unboxed by the handler's Integer cast.
     */
    public void sendUnloadScene(int flag) {
        renderHandler.removeMessages(MSG_UNLOAD_SCENE);
        renderHandler.obtainMessage(MSG_UNLOAD_SCENE, flag).sendToTarget();
    }

    /**
     * Cloud results run through the script path, so they share coalescing with sendRenderScript.
     */
    public void sendCloudResult(String result, boolean shouldSend) {
        // Text is converted with ActivityWindowHelper.toDisplayText only when shouldSend is true
        // and the session is not in remote mode.
        if (shouldSend && !session.isLiveMode()) {
            result = ActivityWindowHelper.toDisplayText(result);
        }
        Logger.debug(TAG, result);
        // Removing the queued script first means a newer script or cloud result replaces one not
        // yet run.
        renderHandler.removeMessages(MSG_RENDER_SCRIPT);
        renderHandler.obtainMessage(MSG_RENDER_SCRIPT, result).sendToTarget();
    }

    public void sendRenderScript(String script) {
        renderHandler.removeMessages(MSG_RENDER_SCRIPT);
        renderHandler.obtainMessage(MSG_RENDER_SCRIPT, script).sendToTarget();
    }

    /**
     * Not coalesced, so each add is applied in order on the render thread.
     */
    public void sendAddAnchor(String anchorId, int anchorType, float[] position, float[] rotation, float[] scale) {
        AnchorData anchor = new AnchorData();
        anchor.anchorId = anchorId;
        anchor.anchorType = anchorType;
        anchor.position = position;
        anchor.rotation = rotation;
        anchor.scale = scale;
        renderHandler.obtainMessage(MSG_ADD_ANCHOR, anchor).sendToTarget();
    }

    public void sendRemoveAnchor(String anchorId) {
        renderHandler.obtainMessage(MSG_REMOVE_ANCHOR, anchorId).sendToTarget();
    }

    public void sendNavigationEnd() {
        // Pending navigation info is discarded so nothing queued before the end is applied after
        // it.
        renderHandler.removeMessages(MSG_NAV_INFO);
        renderHandler.obtainMessage(MSG_NAV_END).sendToTarget();
    }

    public void postSensorResult(String result) {
        renderHandler.obtainMessage(MSG_SENSOR_RESULT, result).sendToTarget();
    }

    public void postCloudResult(String result) {
        renderHandler.obtainMessage(MSG_CLOUD_RESULT, result).sendToTarget();
    }

    /**
     * Only one clear-scene request stays queued at a time.
     */
    public void sendClearScene() {
        renderHandler.removeMessages(MSG_CLEAR_SCENE);
        renderHandler.obtainMessage(MSG_CLEAR_SCENE).sendToTarget();
    }

    /**
     * Queued updates replace earlier ones still waiting, so only the latest anchor state is
     * applied.
     */
    public void sendUpdateAnchor(String anchorId, int anchorType, float[] position, float[] rotation, float[] scale) {
        AnchorData anchor = new AnchorData();
        anchor.anchorId = anchorId;
        anchor.anchorType = anchorType;
        anchor.position = position;
        anchor.rotation = rotation;
        anchor.scale = scale;
        renderHandler.removeMessages(MSG_UPDATE_ANCHOR);
        renderHandler.obtainMessage(MSG_UPDATE_ANCHOR, anchor).sendToTarget();
    }

    public void onDownloadRequested(String url, String md5, String fileType, String cachePath, int chunkSize, int flag, int request) {
        renderEngine.onDownloadRequested(url, md5, fileType, cachePath, chunkSize, flag, request);
    }

    public final long getRecordTimestamp() {
        return ArConfig.getTimestamp();
    }

    /**
     * Builds a record request with app key, timestamp and one part describing the file, then
     * queues it for sendRecordData.
     */
    public void reportRecordEvent(String sessionId, String fileType, int state, String filePath) {
        ArRecordRequest arRecordRequest = new ArRecordRequest();
        arRecordRequest.setRemote(ArConfig.isRemote());
        arRecordRequest.setAppKey(ArConfig.getAppKey());
        arRecordRequest.setTimestamp(getRecordTimestamp());
        ArRecordRequest.ArRecordPart arRecordPart = new ArRecordRequest.ArRecordPart();
        // The state number is stored as its decimal string in the part's index field.
        arRecordPart.setIndex(String.valueOf(state));
        arRecordPart.setDetail(filePath);
        arRecordPart.setRecordId(sessionId);
        arRecordPart.setName(fileType);
        arRecordRequest.setPart(arRecordPart);
        renderHandler.obtainMessage(MSG_RECORD_UPLOAD, arRecordRequest).sendToTarget();
    }

    /**
     * Target of MSG_POI_RESULT, which sendPoiResult queues; dropped when the renderer is not
     * initialized.
     */
    public final void notifyPoiSceneResult(String sceneInfo) {
        if (!this.renderInitialized) {
            Logger.warn(TAG, "processNotifyPoiSceneResult, but render do not init");
            return;
        }
        renderEngine.notifyPoiScene(sceneInfo);
    }

    public final void notifySensorResult(String data) {
        if (!this.renderInitialized) {
            Logger.warn(TAG, "processNotifySensorRequestResult, but render do not init");
            return;
        }
        renderEngine.notifySensor(data);
    }

    /**
     * Receives the frames per second and the average engine cost per frame in milliseconds,
     * computed in updateFrameStats every five frames.
     */
    public interface FpsListener {

        void onFpsUpdate(double fps, double renderDuration);
    }
}
