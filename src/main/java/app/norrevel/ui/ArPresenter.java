/*
 * Coordinates AR sessions for one or more host views. It routes show requests, recognition
 * results, render/script events and navigation updates between an engine wrapper, a renderer, a
 * geo/map loader, a data manager and three listener lists. Each host view's state lives in
 * viewDataMap, keyed by its Context hash code. Callbacks that may arrive off the main thread
 * become Messages on a main-looper handler, and dispatchMessage fans them out by code. initialize
 * must run before any other call, because it creates the handler, renderer, engine wrapper and
 * data manager. onCreateView/onResume must register a view before processShow will act on it.
 * Subclasses supply the renderer, live mode and the localization and state hooks.
 */
package app.norrevel.ui;

import app.analytics.Analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import com.talvaro.insight.comlibs.utils.ezgson.EzJson;
import com.talvaro.insight.comlibs.utils.thread.AsyncExecutor;
import com.netease.ai.aifiledownloaderutils.AiDownloadManager;
import com.netease.insightar.ar.AREngineTypes;
import com.netease.insightar.ar.InsightARResult;
import com.netease.insightar.ar.InsightARSession;
import com.netease.insightar.ar.LocalizationRequest;
import com.netease.insightar.ar.LocalizationResult;
import com.netease.insightar.ar.ObjectRecognizeResult;
import com.netease.insightar.ar.callback.OnInsightArRecordInnerCallback;
import com.netease.insightar.callback.AbsArInsightDownloadAndDecompress;
import com.netease.insightar.callback.OnArInsightCacheClearedCallback;
import com.netease.insightar.callback.OnArInsightCheckLocalDataStatusCallback;
import com.netease.insightar.callback.OnArInsightDataCallback;
import com.netease.insightar.callback.OnArInsightDeviceSupportCallback;
import com.netease.insightar.callback.OnArInsightNetworkDataObtainCallback;
import com.netease.insightar.callback.OnArInsightRecordCallback;
import com.netease.insightar.callback.OnArInsightResultListener;
import com.netease.insightar.callback.OnArInsightSoDownloadCallback;
import com.netease.insightar.core.manager.datacontract.LocalPoiStatus;
import com.netease.insightar.entity.EzArAlgResult;
import com.netease.insightar.entity.EzArLandmark;
import com.netease.insightar.entity.EzArLandmarkQueryParam;
import com.netease.insightar.entity.EzArRecorderParam;
import com.netease.insightar.entity.EzArRenderResult;
import com.netease.insightar.entity.EzArShowData;
import com.netease.insightar.entity.EzArSubContentResult;
import com.netease.insightar.entity.message.Common3dEventMessage;
import com.netease.insightar.entity.message.ExecuteScript3dEventMessage;
import com.netease.insightar.entity.message.IAr3dEventMessage;
import com.netease.insightar.entity.message.OpenUrl3dEventMessage;
import com.netease.insightar.entity.message.Reload3dEventMessage;
import com.netease.insightar.entity.message.Screenshot3dEventMessage;
import com.netease.insightar.entity.message.Share3dEventMessage;
import com.netease.insightar.exception.ArBaseException;
import com.netease.insightar.exception.ArInsightLibraryNotFoundException;
import com.netease.insightar.navig.MapNavigationInfo;
import com.netease.insightar.navig.MapPoIInfo;
import com.netease.insightar.navig.MapPoiDataList;
import com.netease.insightar.navig.MapPoint;

import insight.data.ArDataManager;
import insight.data.ArRecordRequest;

import cg.Base3dEventMessage;

import app.datafetch.BaseDataFetch;

import app.norrevel.geo.GeoMessage;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.norrevel.host.ArHostListener;
import app.localization.ArPositionListener;

import api.model.ArCodeBundle;
import api.model.ArSupportInfo;
import api.model.AreaConfig;
import api.model.ContentBase;
import api.model.ContentWrapper;
import api.model.FeatureFlags;
import api.model.RouteResult;
import api.model.StatusResult;

import navigation.ArNavigationListener;
import navigation.ArNavigationSource;

import org.json.JSONException;
import org.json.JSONObject;

import app.store.DataStore;

import app.device.DimenUtils;
import app.device.FileUtils;
import app.device.ActivityWindowHelper;
import app.device.Logger;
import app.device.NetworkUtils;
import app.device.NotchUtils;

public abstract class ArPresenter implements ArHostListener, SoLibraryLoader.LoadListener, InsightArRender.FpsListener, ArPositionListener {


    /**
     * Assigned once in the static block below and used as the log tag for every Logger call in
     * this class.
     */
    public static final String TAG;
    /**
     * Used as the request id of the Reload3dEventMessage that onProductRecognized builds for every
     * recognition result.
     */
    public static final int ERROR_BASE_CODE = 10500;
    /* 自定义回调类型 */
    public static final int CODE_1 = 1;
    /**
     * Together with CODE_1 and the codes below, these are the Message.what values that
     * dispatchMessage switches on. Each code must be posted with the obj/arg types its case casts
     * to, for example CODE_7 with a MapPoint and CODE_11 with two scaled ints.
     */
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int RESULT_ZERO = 0;
    public static final int RESULT_ONE = 1;
    public static final int RESULT_MINUS_ONE = -1;

    /**
     * These values match the literal cases in buildRenderResult: -1000000 maps to error code 26,
     * -1000001 to 27 and -2000000 to 28.
     */
    public static final int EMPTY_SCENE_CODE = -1000000;
    public static final int BROKEN_SCENE_CODE = -1000001;
    public static final int OUT_OF_MEMORY_CODE = -2000000;


    /**
     * onProductRecognized drops object-recognition class names that equal "others" (case ignored)
     * or start with "-1_". Ids starting with "n_" are resolved through fetchSubContent instead of
     * being sent directly as a pid.
     */
    public static final String OTHERS_KEY = "others";
    public static final String NAV_ID_PREFIX = "n_";
    public static final String NO_ID_PREFIX = "-1_";

    public static final String FLAG_ONE = "1";
    public static final String FLAG_ZERO = "0";
    public static final String FLAG_MINUS_ONE = "-1";

    /* 状态值 */
    public static final String STATE_ZERO = "0";
    public static final String STATE_ONE = "1";
    public static final String STATE_MINUS_ONE = "-1";

    static {
        TAG = "b";
    }

    /**
     * Created in initialize with this presenter as its owner. It receives lifecycle calls, engine
     * start/stop, POI attach and selection, point conversion, and it holds the library error
     * code/message read by checkLibraryInstalled.
     */
    public AuditStatusConfig arEngineWrapper;

    /**
     * The renderer returned by the subclass's createRenderer. Touch, scripts, anchors, show data,
     * record requests and POI status JSON are all sent to it.
     */
    public InsightArRender callbackDispatcher;
    /**
     * Created in initialize. Its cache map, keyed by numeric content id, decides whether
     * processShow first checks local data, and it supplies the sid for analytics in getArCodeId.
     */
    public ArDataManager dataManager;
    /**
     * Set to the raw recognition string when a cloud AR code lookup starts in onProductRecognized,
     * and cleared when a view is destroyed.
     */
    public String currentArCode;

    /**
     * The ArSettings singleton, assigned in initialize. It holds the device id, app key/secret,
     * calibration versions per cid, the show-guide flag and the production flag.
     */
    public ArSettings arSession;

    public ShareManager shareManager;

    /**
     * Built over arEngineWrapper in initialize. processShow calls switchMap on it with the nav,
     * geo and map-style paths of each shown content.
     */
    public GeoDataLoader navigationManager;

    /**
     * Receives engine state, fps, tracking, visibility, capture and pair-status updates on the
     * main thread. addRecordListener also puts each entry into mapListeners. The first entry is
     * the one asked for screenshots.
     */
    public List<ArNavigationSource> recordListeners = new ArrayList<>();
    /**
     * Receives navigation info, POI queries, plane-map data and map location on the main thread.
     * updateNavigationInfo does no work while this list is empty.
     */
    public List<ArNavigationListener> mapListeners = new ArrayList<>();

    /**
     * Holds the application context taken in initialize, not the view contexts passed to the
     * lifecycle methods, which are used only for their hash codes.
     */
    public Context context;

    /**
     * Created in initialize and bound to the main looper, so every dispatch method reached through
     * dispatchMessage runs on the main thread. It is null before initialize, so any post before
     * then fails.
     */
    public MainHandler handler;
    /**
     * Created on the first addResultListener call. That is why every reader checks it for null as
     * well as for emptiness.
     */
    public List<OnArInsightResultListener> resultListeners;

    /**
     * Holds the key and secret given to initialize. When the key starts with "AR1-", onLoadSuccess
     * and loadSoLibraries resolve it to an app id through the renderer's getSceneInfo after the
     * libraries load.
     */
    public Pair<String, String> pendingLibPair;
    public boolean initialized;
    /**
     * Holds at most one deferred processShow, stored while installStatus is 1. A later deferred
     * show replaces an earlier one. The Runnable clears this field after re-running, and onResume
     * runs it once the status is no longer 1.
     */
    public Runnable pendingEvent;
    /**
     * A value of 1 means the AR service install request is still unresolved. While it stays 1,
     * engine/renderer resume and pause are skipped and processShow defers itself. It is volatile,
     * so a write made in a lifecycle callback is seen by processShow on any thread.
     */
    public volatile int installStatus = 1;
    /**
     * Created in initialize with this presenter as its LoadListener, so library load results come
     * back through onLoadSuccess and onLoadFailure.
     */
    public SoLibraryLoader arSoManager;
    /**
     * The show data whose local-data check has run, so that the show it calls back goes on.
     */
    public EzArShowData checkedShowData;

    /**
     * Per-view state. currentPid, once set, makes onProductRecognized ignore further results until
     * it is cleared. hasPendingRecognition stops a second cloud AR code lookup while one is in
     * flight. isCleared makes trackAlgState skip tracking. arData is the content last shown, and
     * analytics and render callbacks read their cid from it.
     */
    public static class ArViewData {
        public EzArShowData arData;
        public boolean isArSupported;
        public String currentPid;
        public boolean isCleared = false;
        public boolean hasPendingRecognition = false;
    }

    /**
     * Holds the presenter only through a WeakReference, so queued messages do not keep it
     * reachable. A message that arrives after the presenter is gone is dropped.
     */
    public static class MainHandler extends Handler {
        public WeakReference<ArPresenter> activityRef;

        public MainHandler(ArPresenter activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ArPresenter act = activityRef.get();
            if (act == null) {
                return;
            }
            // Runs on the main looper thread, so every dispatch method reached from here, and the
            // listener callbacks it makes, run on the main thread.
            act.dispatchMessage(msg);
        }
    }

    /**
     * Keyed by Context.hashCode(). An empty map is what isAllViewsDestroyed treats as every view
     * being gone, which makes analytics, tracking and recognition calls return early.
     */
    public SparseArray<ArViewData> viewDataMap = new SparseArray<>();

    @Override
    public void onCreateView(Context context, boolean isArSupported) {
        ArViewData arData = new ArViewData();
        arData.isArSupported = isArSupported;
        arData.currentPid = null;
        arData.isCleared = false;
        arData.hasPendingRecognition = false;
        // onCreateView always replaces any entry already stored for this context with fresh state,
        // whereas ensureViewData in onResume only fills a missing entry.
        viewDataMap.put(context.hashCode(), arData);

        arEngineWrapper.onCreateView(context, isArSupported);
        callbackDispatcher.onCreate(context, isArSupported);
        arSoManager.onCreateView(context, isArSupported);

        // When this check returns 0, installStatus becomes 2. onResume then skips the install
        // request, and engine/renderer lifecycle calls and shows go ahead.
        if (InsightARSession.checkHWARAvty(context) == 0) {
            installStatus = 2;
        }
    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onResume(Context context, boolean isArSupported) {
        // Adds an entry only if none exists, so a view resumed after onCreateView keeps its
        // recognition and show state.
        ensureViewData(context, isArSupported);

        if (installStatus == 1) {
            // The request runs only while the status is 1, and its result replaces the status. If
            // it returns 1 again, the engine and renderer stay un-resumed, any pendingEvent stays
            // queued, and the request is repeated on the next resume.
            installStatus = InsightARSession.requestInstallARService(context, 10);
        }

        if (installStatus != 1) {
            arEngineWrapper.onResume(context, isArSupported);
            callbackDispatcher.onResume(context, isArSupported);

            // The deferred show from processShow runs here, after the engine and renderer are
            // resumed. Its Runnable sets pendingEvent back to null once it has re-run processShow.
            if (pendingEvent != null) {
                Logger.info(TAG, "mPendingEvent = ");
                pendingEvent.run();
            }
        }
        Logger.info(TAG, "requestInstallARService = " + installStatus);
        // The library loader is resumed whatever installStatus is, unlike the engine and renderer
        // above.
        arSoManager.onResume(context, isArSupported);
    }

    @Override
    public void onPause(Context context) {
        // Clearing the pending flag lets a cloud AR code lookup start again after the view
        // returns.
        resetPendingRecognition(context);

        // Mirrors onResume: the engine and renderer are paused only in the states where onResume
        // would have resumed them.
        if (installStatus != 1) {
            arEngineWrapper.onPause(context);
            callbackDispatcher.onPause(context);
        }
        arSoManager.onPause(context);
    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onDestroyView(Context context) {
        // The data manager is released on every view destruction, before this view's entry is
        // removed, even when other views are still registered.
        releaseDataManager();

        int contextId = context.hashCode();
        viewDataMap.remove(contextId);
        currentArCode = null;

        callbackDispatcher.onSurfaceTextureDestroyed();

        // Only after the last view is gone are queued handler messages dropped, the data manager's
        // cache cleared and analytics flushed. With other views still present their pending
        // messages survive.
        if (isAllViewsDestroyed()) {
            handler.removeCallbacksAndMessages(null);
            resetCache();
            clearAnalyticsIfNeeded();
        }

    }

    @Override
    public void onFpsUpdate(double fps, double mips) {
        // fps and mips are multiplied by 1e7 and truncated so they fit into arg1/arg2, and
        // dispatchFps divides them back. For example, 29.97 fps is sent as 299700000 and read back
        // as 29.97. Only values up to about 214.7 stay inside the int range.
        handler.obtainMessage(CODE_11, (int) (fps * 1e7), (int) (mips * 1e7)).sendToTarget();
    }

    /**
     * Hooks that subclasses implement. The presenter itself never calls the state and engine
     * start/stop hooks.
     */
    @Override
    public abstract void onLocalizationResult(int exceptionCode, LocalizationResult localizationResult);

    public abstract void onLocalizationRequest(int viewHashCode, LocalizationRequest request);

    public void handleEngineState(int state) {
    }

    public void handleRenderState(int state) {
    }

    public void handleRecordState(int state) {
    }

    public void onEngineStart() {
    }

    public void onEngineStop() {
    }

    /**
     * Only called from MainHandler, so it runs on the main thread. Each case casts msg.obj to the
     * type its sender posted. CODE_12 and CODE_15 unbox an Integer and a Boolean, so they need a
     * non-null obj.
     */
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {

            case CODE_2:
                final IAr3dEventMessage con = (IAr3dEventMessage) msg.obj;
                dispatch3dEvent(con);
                break;
            case CODE_3:
                dispatchArState(msg.arg1);
                break;
            case CODE_4:
                Boolean flag = (Boolean) msg.obj;
                dispatchTrackingState(flag);
                break;
            case CODE_5:
                dispatchRenderResult(msg.arg1, (String) msg.obj);
                break;
            case CODE_6:
                AreaConfig config = (AreaConfig) msg.obj;
                dispatchAreaConfig(config);
                break;
            case CODE_7:
                MapPoint point = (MapPoint) msg.obj;
                dispatchMapLocation(point);
                break;
            case CODE_8:
                MapPoiDataList poiMsg = (MapPoiDataList) msg.obj;
                dispatchMapPoiData(poiMsg);
                break;
            case CODE_9:
                GeoMessage planePoiMsg = (GeoMessage) msg.obj;
                dispatchPlaneMapData(planePoiMsg);
                break;
            case CODE_1:
                EzArAlgResult arAlgResult = (EzArAlgResult) msg.obj;
                notifyAlgResult(arAlgResult);
                break;
            case CODE_10:
                String desc = (String) msg.obj;
                dispatchSceneMessage(desc);
                break;
            case CODE_11:
                int fps = msg.arg1;
                int mips = msg.arg2;
                dispatchFps(fps, mips);
                break;
            case CODE_12:
                // handleScriptEvent case 10011 posts the visibility here as a boxed Integer.
                int visibility = (int) msg.obj;
                dispatchStateCode(visibility);
                break;
            case CODE_13:
                MapNavigationInfo info = (MapNavigationInfo) msg.obj;
                dispatchNavigationInfo(info);
                break;
            case CODE_14:
                dispatchPairStatus(msg.arg1, msg.arg2);
                break;
            case CODE_15:
                boolean showCapture = (boolean) msg.obj;
                dispatchShowCapture(showCapture);
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }

    /* Dispatch states */

    private void dispatchFps(int fps, int mips) {
        // Reverses the 1e7 scaling done in onFpsUpdate before the values reach listeners.
        if (recordListeners.isEmpty()) {
            return;
        }
        for (ArNavigationSource listener : recordListeners) {
            listener.onPositionChanged(fps / 1e7, mips / 1e7);
        }
    }

    void setSceneType(int show) {
        callbackDispatcher.setSceneType(show);
    }

    public void sendSurfaceDestroyed() {
        callbackDispatcher.onSurfaceDestroyed();
    }

    /* Public API: Engine interface */

    /**
     * 关闭引擎
     */
    public void stopEngine() {
        arEngineWrapper.stopEngine();
    }

    void releaseEngine() {
        arEngineWrapper.releaseEngine();
    }

    /**
     * 移除锚点
     */
    void removeAnchor(String id) {
        callbackDispatcher.removeAnchor(id);
    }

    /**
     * The info is forwarded to the engine whether selected is true or false, because the flag is
     * not read.
     */
    public void onPoiSelected(boolean selected, MapPoIInfo info) {
        arEngineWrapper.selectPoi(info);
    }


    /* AR开发者接口区 */

    /**
     * 展示AR数据
     */
    public void showArData(Context context, EzArShowData data, boolean isArSupported) {
        // A normal show always starts with keepRenderer false. reloadArData is the path that
        // passes true.
        processShow(context, data, isArSupported, false);
    }

    /**
     * The local-data check result is not read. The show is simply retried with the original
     * arguments, now that the check has finished.
     */
    private void showAfterCheck(final Context context, final EzArShowData data, final boolean isArSupported, final boolean keepRenderer, boolean result) {
        processShow(context, data, isArSupported, keepRenderer);
    }

    /**
     * 展示AR数据
     */
    public final void processShow(final Context context, final EzArShowData showData, final boolean isArSupported, final boolean keepRenderer) {
        // Gates run in this order: a null data object is dropped, calibration is refreshed, an
        // empty cache triggers a local-data check with re-entry, an unresolved install defers the
        // show, and an unregistered view drops it. Only after all of them does the per-view state
        // change and the engine, map and renderer receive the new content.
        if (showData == null) {
            ArBaseException.obtain("show ar data must not be null").printStackTrace();
            return;
        }
        // Runs on every entry, including re-entries from the local-data callback and from the
        // deferred Runnable. The version comparison inside checkCalibration keeps repeats from
        // copying the file again.
        checkCalibration(showData);

        // While the data manager's cache map is empty, the show waits for a local-data check of
        // the content's cid. That check calls back into processShow through showAfterCheck with
        // the same arguments, which then goes on even when the check found nothing.
        if (dataManager.getCacheMap().size() == 0 && checkedShowData != showData) {
            checkedShowData = showData;
            dataManager.checkLocalData(showData.getCid(), result -> showAfterCheck(context, showData, isArSupported, keepRenderer, result));
            return;
        }

        // While the install result is unresolved, the whole call is stored as pendingEvent and
        // replayed by onResume. Only the most recent deferred show is kept.
        if (installStatus == 1) {
            pendingEvent = new Runnable() {
                @Override
                public void run() {
                    processShow(context, showData, isArSupported, keepRenderer);
                    pendingEvent = null;
                }
            };
            Logger.warn(TAG, "processShow return");
            return;
        }

        //get view unique identification.
        int vHashCode = context.hashCode();
        // The view must already be registered by onCreateView or onResume. Otherwise the show is
        // dropped with a warning and not deferred.
        if (viewDataMap.size() == 0 || viewDataMap.get(vHashCode) == null) {
            Logger.warn(TAG, "mContextViewDatas is null, " + context);

            return;
        }

        ArViewData arData = viewDataMap.get(vHashCode);
        if (arData == null) {
            arData = new ArViewData();
            viewDataMap.put(vHashCode, arData);
        }
        Logger.debug(TAG, "processShow: " + showData.getResourcePath());
        // Un-clearing the view re-enables alg-state tracking. The stored show data is what
        // trackEvent and callbackRenderMessage read afterwards.
        arData.isCleared = false;
        arData.arData = showData;
        arData.isArSupported = isArSupported;

        //track when ar data is show
        trackEvent(vHashCode, "ar_inTime", "时长");

        //start ar engine
        arEngineWrapper.startEngine(context, showData.getAlgPath(), "", keepRenderer);

        //switch navigation path
        navigationManager.switchMap(showData.getNavPath(), showData.getGeoPath(), showData.getMapStylePath());

        // Status 0 marks a normal show. PoiFetchCallback sends the same call with the
        // attach-derived state instead.
        sendShowData(showData, 0);

        // Resetting the pid after showing lets the next recognition result for this view be acted
        // on.
        arData.currentPid = null;
    }

    /**
     * Clears the recognition state so a new result can be accepted, then reshows the given data
     * with keepRender true. The view must already have an entry in viewDataMap.
     */
    public void reloadArData(Context context, boolean isArSupported, EzArShowData data) {
        if (data == null) {
            ArBaseException.obtain("not history show data, so do not doArReload").printStackTrace();
            return;
        }
        ArViewData arData = viewDataMap.get(context.hashCode());
        arData.currentPid = null;
        arData.hasPendingRecognition = false;
        reshowArData(context, data, isArSupported, true);
    }

    public void reshowArData(Context context, EzArShowData data, boolean isArSupported, boolean keepRender) {
        processShow(context, data, isArSupported, keepRender);
    }

    /**
     * 手势事件
     */
    public final void onTouchEvent(MotionEvent event) {
        callbackDispatcher.handleTouchEvent(event);
    }

    /**
     * 坐标转换
     */
    public float[] convertScreenPoint(float screenSizeX, float screenSizeY, float x, float y) {
        return arEngineWrapper.convertPoint(screenSizeX, screenSizeY, x, y);
    }

    public void addModel(String config) {
        callbackDispatcher.addModel(config);
    }

    /**
     * 执行lua
     */
    public void doArExecuteScript(String scriptStr, boolean reset) {
        // Null or empty scripts are ignored with a warning rather than sent to the renderer.
        if (TextUtils.isEmpty(scriptStr)) {
            Logger.warn(TAG, "doArExecuteScript str is empty");
            return;
        }

        callbackDispatcher.sendCloudResult(scriptStr, reset);
    }

    /**
     * 添加锚点
     */
    public void addAnchor(String anchor, int scale, float[] rotation, float[] translation, float[] extra) {
        callbackDispatcher.sendAddAnchor(anchor, scale, rotation, translation, extra);
    }

    /**
     * 更新锚点
     */
    public void updateAnchor(String anchor, int scale, float[] rotation, float[] translation, float[] extra) {
        callbackDispatcher.sendUpdateAnchor(anchor, scale, rotation, translation, extra);
    }

    /* Public API: Recognition module */

    private void requestArCodeData(String arCode) {
        // Fills the device id lazily the first time an AR code is looked up. It then fetches with
        // the flag false, whereas fetchArCodeNetwork passes true. The renderer gets a record event
        // with the code's type/value and error 0 on success, nulls when the bundle is null, and
        // nulls with the error code and message on failure.
        if (TextUtils.isEmpty(arSession.getDeviceId())) {
            arSession.setDeviceId(DimenUtils.getDeviceId());
        }
        dataManager.queryStatus(arCode, false, new OnArInsightNetworkDataObtainCallback<ArCodeBundle>() {
            @Override
            public void onNetworkDataSucc(@Nullable ArCodeBundle arCodeBean) {
                if (arCodeBean == null) {
                    callbackDispatcher.reportRecordEvent(null, null, 0, null);
                } else {
                    callbackDispatcher.reportRecordEvent(arCodeBean.getArCodeType(), arCodeBean.getArCodeValue(), 0, null);
                }
            }

            @Override
            public void onNetworkDataError(int errorCode, String errorMessage) {
                Logger.error(TAG, "ARCode onNetworkDataError: " + errorCode + " -> " + errorMessage);
                callbackDispatcher.reportRecordEvent(null, null, errorCode, errorMessage);
            }
        });
    }

    /* Public API: Others */

    public void sendMapPoint(MapPoint point) {
        // Map listeners get the point on the main thread. In non-live mode the renderer also
        // receives it serialized as JSON.
        handler.obtainMessage(CODE_7, point).sendToTarget();
        if (!isLiveMode()) {
            callbackDispatcher.sendLocation(EzJson.serialize(point));
        }
    }

    public void addInnerRecordCallback(OnInsightArRecordInnerCallback innerCallback) {
        callbackDispatcher.addInnerRecordCallback(innerCallback);
    }

    public void removeInnerRecordCallback(OnInsightArRecordInnerCallback innerCallback) {
        callbackDispatcher.removeInnerRecordCallback(innerCallback);
    }

    public void addRecordCallback(OnArInsightRecordCallback callback) {
        callbackDispatcher.addRecordCallback(callback);
    }

    public void removeRecordCallback(OnArInsightRecordCallback callback) {
        callbackDispatcher.removeRecordCallback(callback);
    }

    /**
     * Every record listener is also registered as a map listener, before the duplicate check. A
     * listener added twice therefore appears once in each list.
     */
    public void addRecordListener(ArNavigationSource listener) {
        addMapListener(listener);
        if (recordListeners.contains(listener)) {
            return;
        }
        recordListeners.add(listener);
    }

    /**
     * Removes the listener from recordListeners and from mapListeners.
     */
    public void removeRecordListener(ArNavigationSource listener) {
        mapListeners.remove(listener);
        if (recordListeners.isEmpty()) {
            return;
        }
        recordListeners.remove(listener);
    }

    private void dispatchShowCapture(boolean showCapture) {
        if (recordListeners.isEmpty()) {
            return;
        }
        for (ArNavigationSource listener : recordListeners) {
            listener.onVideoEntryRequest(showCapture);
        }
    }

    private void dispatchPairStatus(int progress, int syncStatus) {
        if (recordListeners.isEmpty()) {
            return;
        }
        for (ArNavigationSource listener : recordListeners) {
            listener.onViewStateChanged(progress, syncStatus);
        }
    }

    /**
     * The code argument is used as the view hash when tracking the alg state. The result is then
     * posted for result listeners as an EzArAlgResult.
     */
    public void onArAlgResult(int code, InsightARResult result) {
        trackAlgState(code, result);
        postAlgResult(result);
    }

    /**
     * The engine result's reason becomes the error code and its state becomes the AR state. The
     * object is delivered via CODE_1 to notifyAlgResult on the main thread.
     */
    private void postAlgResult(InsightARResult result) {
        EzArAlgResult arResult = new EzArAlgResult();
        arResult.setErrorCode(result.reason);
        arResult.setArState(result.state);
        handler.obtainMessage(CODE_1, arResult).sendToTarget();
    }

    public final void onArResultDetail(@NonNull InsightARResult result, @Nullable String info, @Nullable String extra,
            @Nullable String tag, @Nullable String path, @Nullable String message) {
        callbackDispatcher.onInsightStateUpdate(result, info, extra, tag, path, message);
    }

    /**
     * 收到获取识别marker而返回结果时
     */
    public void onMarkerRecognized(int viewHashCode, final String param) {
        trackEvent(viewHashCode, "ar_recognitionMarker_success", "识别");
        callbackDispatcher.sendRenderScript(param);
    }

    public void requestSubContent(String pid, String parentSaid, String token, String areaId, String localVer, OnArInsightNetworkDataObtainCallback<StatusResult> listener) {
        dataManager.requestSubContent(pid, parentSaid, token, areaId, localVer, listener);
    }

    /**
     * Synchronized so that the checks and writes of currentPid and hasPendingRecognition do not
     * interleave between concurrent recognition callbacks. Each branch acts only while the view
     * has no currentPid, and it sets the pid so that later results for that view are ignored until
     * it is cleared.
     */
    public synchronized void onProductRecognized(int viewHashCode, final String productMessage, int recognizedType, boolean inCloud) {
        // The pid is the part before the first underscore. For example, "123_abc" yields "123".
        // The array is empty only when the string consists solely of underscores, because split
        // drops trailing empty parts.
        String[] messages = productMessage.split("_");
        if (messages.length == 0) {
            return;
        }

        if (TextUtils.isEmpty(messages[0])) {
            Logger.error(TAG, "onProductRecognized failed by pid is null");
            return;
        }

        if (isAllViewsDestroyed()) {
            Logger.error(TAG, "onProductRecognized, but all activity has destroy");
            return;
        }

        ArViewData arData = viewDataMap.get(viewHashCode);
        if (arData == null) {
            Logger.error(TAG, "onProductRecognized, but current activity has destroy");
            return;
        }

        EzArShowData showData = arData.arData;
        // A result whose pid equals the cid of the content already shown is ignored.
        if (showData != null && showData.getCid() != null && showData.getCid().equals(messages[0])) {
            // Current product pid returned, do not respond
            return;
        }

        // Event type 102 with request id 10500. The pid is filled in by whichever branch below
        // sends it.
        Reload3dEventMessage reloadMessge = new Reload3dEventMessage(102, ERROR_BASE_CODE);
        // AR code results (type 1). The first cloud result marks a lookup as pending and resolves
        // the pid over the network; fetchPidForArCode posts the reload message later. Non-cloud
        // results, and cloud results while a lookup is pending, are only reported as a record
        // event. In both cases currentPid holds the whole recognition string, not only the part
        // before the underscore.
        if (recognizedType == 1 && TextUtils.isEmpty(arData.currentPid)) {

            if (inCloud && !arData.hasPendingRecognition) {
                arData.hasPendingRecognition = true;
                fetchPidForArCode(reloadMessge, productMessage);
                currentArCode = productMessage;
            } else {
                requestArCodeData(productMessage);
            }

            trackArCodeSuccess(viewHashCode, productMessage, inCloud);
            arData.currentPid = productMessage;
        } else if (inCloud && recognizedType == 2 && TextUtils.isEmpty(arData.currentPid)) {

            // Cloud marker results (type 2). Ids starting with "n_" are resolved through a
            // sub-content fetch. Any other id is posted directly with its pre-underscore pid.
            arData.currentPid = productMessage;

            trackEvent(viewHashCode, "ar_cloudRecMarker_success", "识别");
            if (productMessage.startsWith(NAV_ID_PREFIX)) {
                fetchSubContent(productMessage, reloadMessge);
            } else {
                reloadMessge.setPid(messages[0]);
                handler.obtainMessage(CODE_2, reloadMessge).sendToTarget();
            }
        } else if (inCloud && recognizedType == 3 && TextUtils.isEmpty(arData.currentPid)) {
            // Object recognition results (type 3) carry a JSON payload. Non-JSON, unparsable,
            // empty or excluded class names return without setting currentPid, so a later result
            // can still be accepted. For example, a className of "42_cup" posts pid "42", and
            // "n_7" calls fetchSubContent("n_7").
            if (TextUtils.isEmpty(productMessage)) {
                return;
            }

            if (!ActivityWindowHelper.isJsonObject(productMessage)) {
                return;
            }

            ObjectRecognizeResult objectRecognizeResult = EzJson.deserialization(productMessage, ObjectRecognizeResult.class);
            if (objectRecognizeResult == null) {
                return;
            }

            String classKey = objectRecognizeResult.getClassName();
            if (TextUtils.isEmpty(classKey) || classKey.startsWith(NO_ID_PREFIX) || classKey.equalsIgnoreCase(OTHERS_KEY)) {
                return;
            }

            arData.currentPid = classKey;

            if (classKey.startsWith(NAV_ID_PREFIX)) {
                fetchSubContent(classKey, reloadMessge);
            } else {
                reloadMessge.setPid(objectRecognizeResult.getClassName().split("_")[0]);
                handler.obtainMessage(CODE_2, reloadMessge).sendToTarget();
            }
        }
    }

    /* Other callbacks */

    public void sendPoiData(String data) {
        // Raw POI data text is handed to the geo loader unchanged.
        navigationManager.sendPoiData(data);
    }

    public void sendArState(int state) {
        // The state travels in arg1 and reaches record listeners through dispatchArState.
        handler.obtainMessage(CODE_3, state, 0).sendToTarget();
    }

    void sendRenderMessage(String message) {
        // The renderer receives the message with -1 as its second argument.
        callbackDispatcher.sendPoiDestination(message, -1);
    }

    /**
     * Synchronized, and it does nothing without map listeners. The raw JSON reaches the renderer
     * only after it parses into MapNavigationInfo. Map listeners then receive the parsed object on
     * the main thread via CODE_13.
     */
    synchronized void updateNavigationInfo(String info) {
        if (mapListeners.size() <= 0) {
            return;
        }
        if (TextUtils.isEmpty(info)) {
            return;
        }
        MapNavigationInfo navigationInfo = EzJson.deserialization(info, MapNavigationInfo.class);
        if (navigationInfo == null) {
            return;
        }
        callbackDispatcher.sendNavInfo(info);
        handler.obtainMessage(CODE_13, navigationInfo).sendToTarget();
    }

    public BaseDataFetch downloadLandmark(String pid, OnArInsightDataCallback<EzArLandmark> callback) {
        return dataManager.downloadLandmark(pid, callback);
    }

    public void fetchLandmark(String pid, OnArInsightNetworkDataObtainCallback<EzArLandmark> callback) {
        dataManager.fetchLandmark(pid, callback);
    }

    public void queryLandmarks(EzArLandmarkQueryParam queryParam, OnArInsightNetworkDataObtainCallback<List<EzArLandmark>> callback) {
        // Query mode "1" sends longitude, latitude, coordinate type and max distance, all
        // converted to strings, plus the tag ids. Mode "2" (by tag) sends only the tag ids, and
        // mode "3" (by code) sends only the position and coordinate type.
        dataManager.fetchLandmarks(callback, "1", String.valueOf(queryParam.getLongitude()), String.valueOf(queryParam.getLatitude()), String.valueOf(queryParam.getCoordinateType()), String.valueOf(queryParam.getMaxDistance()), queryParam.getTagIds());
    }

    public void queryLandmarksByTag(EzArLandmarkQueryParam queryParam, OnArInsightNetworkDataObtainCallback<List<EzArLandmark>> callback) {
        dataManager.fetchLandmarks(callback, "2", queryParam.getTagIds());
    }

    public void queryLandmarksByCode(EzArLandmarkQueryParam queryParam, OnArInsightNetworkDataObtainCallback<List<EzArLandmark>> callback) {
        dataManager.fetchLandmarks(callback, "3", String.valueOf(queryParam.getLongitude()), String.valueOf(queryParam.getLatitude()), String.valueOf(queryParam.getCoordinateType()));
    }

    public void fetchSubContentData(String contentId, OnArInsightNetworkDataObtainCallback<EzArSubContentResult> listener) {
        dataManager.fetchSubContent(contentId, listener);
    }

    public void downloadData(String pid, OnArInsightDataCallback<Object> listener) {
        dataManager.downloadData(pid, listener);
    }

    public void downloadSubContent(String exampleId, OnArInsightDataCallback<EzArSubContentResult> listener) {
        dataManager.downloadSubContent(exampleId, listener);
    }

    public void downloadSubContentByIds(String cid, String sid, OnArInsightDataCallback<EzArSubContentResult> listener) {
        dataManager.downloadSubContentByIds(cid, sid, listener);
    }

    public void downloadContent(EzArSubContentResult subContent, AbsArInsightDownloadAndDecompress permanentLister) {
        // Only the content id of the sub-content result is used to start the download.
        dataManager.downloadContent(subContent.getContentId(), permanentLister);
    }

    public void checkDeviceSupport(final Context context, OnArInsightDeviceSupportCallback callback, boolean forceCheck) {
        dataManager.checkDeviceSupport(context, callback, forceCheck);
    }

    public void checkLibraryInstalled() throws ArInsightLibraryNotFoundException {
        // Throws with the error code and message recorded by the engine wrapper whenever the
        // library is reported unavailable.
        if (!isArLibAvailable()) {
            throw new ArInsightLibraryNotFoundException(arEngineWrapper.libErrorCode, arEngineWrapper.libErrorMessage);
        }
    }

    public int checkLibrary(String algPath, String luaPath) {
        // Converts the data manager's boolean check to 1 for true and 0 for false.
        return dataManager.isContentReady(algPath, luaPath) ? 1 : 0;
    }

    public void clearContentCache(final String exampleId, OnArInsightCacheClearedCallback callback) {
        dataManager.clearContentCache(exampleId, callback);
    }

    public void clearAllCache(final OnArInsightCacheClearedCallback callback) {
        dataManager.clearAllCache(callback);
    }

    public void checkLocalData(String pid, OnArInsightCheckLocalDataStatusCallback callback) {
        dataManager.checkLocalData(pid, callback);
    }

    public void pauseDownload(String pid) {
        dataManager.pauseDownload2(pid);
    }

    /* History list management for album related */

    public void clearViewData(Context context) {
        // Marks the view as cleared, which stops alg tracking, and resets its recognition state.
        // It then clears engine and renderer data. The entry stays in the map, so the view still
        // counts as live.
        int key = context.hashCode();
        if (viewDataMap.size() == 0 || viewDataMap.get(key) == null) {
            Logger.warn(TAG, "clear --> mContextViewDatas is null, " + context);
            return;
        }

        ArViewData arData = viewDataMap.get(key);
        arData.isCleared = true;
        arData.currentPid = null;
        arData.hasPendingRecognition = false;

        arEngineWrapper.clearData();
        callbackDispatcher.sendClearScene();
    }

    public ArDataManager getDataManager() {
        return dataManager;
    }

    /**
     * Returns null both when no view is registered and when this hash has no entry.
     */
    public ArViewData getViewData(int viewHashCode) {
        if (isAllViewsDestroyed()) {
            Logger.warn(TAG, "getCurrentArViewData, but all activity have destroy");
            return null;
        }
        return viewDataMap.get(viewHashCode);
    }

    public boolean isAllViewsDestroyed() {
        return viewDataMap.size() == 0;
    }

    /**
     * The out-time event is tracked only outside live mode, but the renderer and engine are always
     * told that the view exited.
     */
    void trackOutTime(int viewHashCode) {
        if (!isLiveMode()) {
            trackEvent(viewHashCode, "ar_outTime", "时长");
        }
        callbackDispatcher.onViewExit();
        arEngineWrapper.onViewExit(viewHashCode);
    }

    void sendCommonEvent() {
        // Here the constructor's second argument, which is the request id in handleScriptEvent,
        // carries the current network type.
        Common3dEventMessage message = new Common3dEventMessage(101, NetworkUtils.getNetworkType());
        handler.obtainMessage(CODE_2, message).sendToTarget();
    }

    /**
     * 请求子内容数据
     */
    public final void fetchSubContent(String contentId, Reload3dEventMessage msg) {
        // Always posts the reload message exactly once, carrying either the fetched content id or
        // a null pid with an error text. A result with an empty content id is treated like a
        // missing one.
        fetchSubContentData(contentId, new OnArInsightNetworkDataObtainCallback<EzArSubContentResult>() {
            @Override
            public void onNetworkDataSucc(@Nullable EzArSubContentResult bean) {
                if (bean == null || TextUtils.isEmpty(bean.getContentId())) {
                    sendEventIdMessage(null, 0, "Null event ID found by this key", msg);
                } else {
                    sendEventIdMessage(bean.getContentId(), 0, null, msg);
                }
            }

            @Override
            public void onNetworkDataError(int errorCode, String errorMessage) {
                sendEventIdMessage(null, errorCode, errorMessage, msg);
            }
        });
    }

    public int[] getArViewSize() {
        return arEngineWrapper.getViewSize();
    }

    public int getArCodeScore(Context context) {
        ArViewData arData = getViewData(context.hashCode());
        // Needs the view's current show data and a numeric cid that is present in the cache map.
        // The cached entry is cast to RouteResult.Route and its nav model is returned.
        return ((RouteResult.Route) getDataManager().getCacheMap().get(Long.parseLong(arData.arData.getCid()))).getNavModel();
    }

    /**
     * 上报事件
     */
    public final void trackArCodeSuccess(int viewHashCode, String arCode, boolean inCloud) {
        // The event name depends on where the code was recognized: "ar_cloudRecARCode_success" for
        // cloud, "ar_recognitionARCode_success" otherwise. The code itself is sent as the ARCodeID
        // parameter.
        HashMap<String, String> msg = new HashMap<>(1);
        msg.put("ARCodeID", arCode);
        trackEventWithParams(viewHashCode, inCloud ? "ar_cloudRecARCode_success" : "ar_recognitionARCode_success", "识别", msg);
    }

    /**
     * 上报事件接口
     */
    public void trackEvent(int viewHashCode, String event, String category) {
        trackEventWithParams(viewHashCode, event, category, null);
    }

    /**
     * 上报事件接口
     */
    public final void trackEventWithParams(int viewHashCode, String event, String category, Map eventParams) {
        // Events are dropped silently when no view is registered, when the view is unknown, or
        // when it has not shown any content yet. The first show's "ar_inTime" is recorded because
        // processShow stores arData before tracking it.
        if (isAllViewsDestroyed()) {
            Logger.warn(TAG, "track event, but all activity have destroy");
            return;
        }

        ArViewData arData = viewDataMap.get(viewHashCode);
        if (arData == null) {
            Logger.warn(TAG, "track event, but current activity have destroy");
            return;
        }

        EzArShowData currShowData = arData.arData;
        if (currShowData == null) {
            Logger.warn(TAG, "track event, but current show ar data is null");
            return;
        }

        // The event carries the current content's cid and the sid looked up in the cache for that
        // cid, which is null when it is not cached.
        Analytics.track(currShowData.getCid(), getArCodeId(currShowData.getCid()), event, category, null, eventParams);
    }

    /**
     * Reports a content event described as JSON. Events from the Unity SDK carry their own
     * event id and category; keys of other events are prefixed with "c_".
     */
    public final void trackContentEvent(int viewHashCode, String desc) {
        try {
            JSONObject object = new JSONObject(desc);
            HashMap<String, String> params = new HashMap<>();
            // sdkType is removed so that it never appears among the parameters. For example,
            // {"sdkType":"unitysdk","eventID":"e1","category":"c","x":1} tracks e1/c with {x:"1"},
            // while {"a":true} tracks "ar_content" with {"c_a":"true"}.
            boolean isUnity = "unitysdk".equals(object.remove("sdkType"));
            String event = "";
            String category = "";
            if (isUnity) {
                if (object.has("eventID")) {
                    event = (String) object.remove("eventID");
                }
                if (object.has("category")) {
                    category = (String) object.remove("category");
                }
            }
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each value is turned into text according to its runtime JSON type. Unsupported
                // types become an empty string.
                String value = getValueString(object, key, object.get(key));
                if (!isUnity) {
                    key = "c_" + key;
                }
                params.put(key, value);
            }
            if (isUnity) {
                trackEventWithParams(viewHashCode, event, category, params);
            } else {
                trackEventWithParams(viewHashCode, "ar_content", "通用事件", params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns text for String, Integer, Double, Boolean and Long values. Anything else, such as
     * nested objects, arrays or JSON null, gives "". For example, 3.5 becomes "3.5" and 7 becomes
     * "7".
     */
    public final String getValueString(JSONObject object, String key, Object value) {
        try {
            if (value instanceof String) {
                return object.getString(key);
            }
            if (value instanceof Integer) {
                return String.valueOf(object.getInt(key));
            }
            if (value instanceof Double) {
                return String.valueOf(object.getDouble(key));
            }
            if (value instanceof Boolean) {
                return String.valueOf(object.getBoolean(key));
            }
            if (value instanceof Long) {
                return String.valueOf(object.getLong(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 通过AR内容的cid获取AR码的sid
     */
    public String getArCodeId(String pid) {
        // The pid must parse as a long. A non-numeric pid throws inside the try and yields null,
        // as does a pid that is absent from the cache. For example, "1001" cached with sid 55
        // returns "55".
        if (TextUtils.isEmpty(pid)) {
            return null;
        }
        try {
            Map<Long, ContentBase> map = dataManager.getCacheMap();
            if (map == null) {
                return null;
            }
            boolean isContain = map.containsKey(Long.parseLong(pid));
            if (isContain) {
                long longPid = Long.parseLong(pid);
                ContentBase base = map.get(longPid);
                if (base != null) {
                    return String.valueOf(base.getSid());
                }
            }

        } catch (Exception e) {

        }
        return null;
    }

    public void initDownloadManager() {
        AiDownloadManager.initManager(context, null);
        DataStore.getInstance().init(context);
        // The renderer receives the data manager's cache map, so this has to run after dataManager
        // exists, as it does at the end of initialize.
        callbackDispatcher.setSceneMap(dataManager.getCacheMap());
    }

    String getCurrentMapId() {
        return navigationManager.getCurrentMapId();
    }

    public abstract InsightArRender createRenderer(Context context);

    public abstract boolean isLiveMode();

    /**
     * Hooks of the host: the end of initialize, the sensors the renderer starts, stops and asks
     * for (1 GPS, 2 compass, 4 Bluetooth beacons, 1024 GPS and beacons), a POI or destination
     * sent to the renderer, relocalization, the arrival after a floor change, and state changes.
     */
    public void onInitialize() {
    }

    public void onRefresh() {
    }

    public abstract void startFeature(int feature);

    public abstract void stopFeature(int feature);

    public abstract void pauseFeature(int feature);

    public abstract void sendPoiInfo(boolean isGeoJson, MapPoIInfo mapPoIInfo);

    public abstract void onReCloudLocation();

    public abstract void notifyCrossStairArrive();

    public abstract void onStateChanged(boolean flowState);

    public abstract void finishArUI(String stateString);

    /**
     * The camera is the renderer's: it switches it itself.
     */
    public void switchCamera() {
    }

    /**
     * The algorithm that a frame comes from (the settings' engine type); its frames are shown
     * when the renderer supports it. The engine prepares itself in the renderer.
     */
    public int getAlgorithmType() {
        return arSession.getEngineType();
    }

    public void prepareAlgorithm() {
    }

    public void sendVisibilityMessage(int algType) {
        callbackDispatcher.postRenderVisibility(AREngineTypes.isValid(algType), algType);
    }

    /**
     * The engine's calibration file is copied into the content's alg assets folder when a
     * calibration path exists and the version recorded for this cid differs from the engine's. The
     * version is recorded after the attempt whether or not the copy threw, so further shows of
     * that cid skip the copy until the engine version changes.
     */
    public final void checkCalibration(EzArShowData data) {
        ArSupportInfo support = arSession.getEngineSupport();
        String calPath = support == null ? null : support.getCalibration();
        if (!TextUtils.isEmpty(calPath) && arSession.getCalibTime(data.getCid()) != support.getUpdateTime()) {
            String dstPath = data.getAlgPath() + File.separator + "assets" + File.separator + "device_Android_calib.json";
            try {
                FileUtils.copyFile(calPath, dstPath);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            arSession.setCalibTime(data.getCid(), support.getUpdateTime());
        }
    }

    private void resetCache() {
        dataManager.resetCache();
    }

    private boolean isArCodeString(String arCode) {
        // Compares the first four characters with "AR1-". For example, "AR1-xyz" is true and
        // "abcd1234" is false. The argument needs at least four characters.
        String arCodePrefix = arCode.substring(0, 4);
        String prefixString = "AR1-";
        return arCodePrefix.equals(prefixString);
    }

    public final void fetchArCodeNetwork(String parent, OnArInsightNetworkDataObtainCallback<ArCodeBundle> callback) {
        // Fetches with the flag true, unlike requestArCodeData, which passes false for the same
        // call.
        dataManager.queryStatus(parent, true, callback);
    }

    private void releaseDataManager() {
        dataManager.release();
    }

    private void clearAnalyticsIfNeeded() {
        // Flushes analytics only in non-production sessions that have a user id.
        if (arSession.isDebugEnabled() && !TextUtils.isEmpty(arSession.getSdkToken())) {
            Analytics.flush();
        }
    }

    /**
     * Builds a fresh entry but stores it only when the hash has none, so existing state is never
     * overwritten here.
     */
    private void ensureViewData(Context context, boolean isArSupported) {
        ArViewData arData = new ArViewData();
        arData.isArSupported = isArSupported;
        arData.currentPid = null;

        int vHashCode = context.hashCode();
        if (viewDataMap.get(vHashCode) == null) {
            viewDataMap.put(vHashCode, arData);
        }
    }

    ///////////////////////Notify listeners/////////////////////////

    public final void dispatchNavigationInfo(MapNavigationInfo info) {
        // Runs on the main thread via CODE_13.
        if (mapListeners.isEmpty()) {
            return;
        }
        for (ArNavigationListener listener : mapListeners) {
            listener.refreshNaviPath(info);
        }
    }

    private void dispatchArState(int state) {
        if (recordListeners.isEmpty()) {
            return;
        }
        for (ArNavigationSource listener : recordListeners) {
            listener.onArStateChanged(state);
        }
    }

    /**
     * When there are no record listeners, nothing happens: the show-guide flag is not stored and
     * no record request is sent. Otherwise the flag is stored before the request is rebuilt, and
     * only then are listeners told.
     */
    public final void dispatchTrackingState(Boolean showGuide) {
        if (recordListeners.isEmpty()) {
            return;
        }
        arSession.setShowGuide(showGuide);
        sendRecordRequest();
        for (ArNavigationSource listener : recordListeners) {
            listener.onGetVerificationResult(showGuide);
        }
    }

    private void sendRecordRequest() {
        ArRecordRequest request = dataManager.getCacheInfo();
        if (request == null) {
            return;
        }
        // needGuide is the inverse of the show-guide flag. The request starts with needGuide true
        // in cacheArCodeInfo.
        request.setNeedGuide(!arSession.isShowGuide());
        callbackDispatcher.sendRecordRequest(request);
    }

    /**
     * A fresh result is built for each listener, so listeners never share one object. In live mode
     * the raw exception code is also set as the AR state.
     */
    public final void dispatchRenderResult(int exceptionCode, String message) {
        Logger.debug(TAG, " onArRenderResult: exceptionCode- " + exceptionCode + ", message: " + message);
        if (resultListeners == null || resultListeners.isEmpty()) {
            return;
        }
        for (OnArInsightResultListener listener : resultListeners) {
            EzArRenderResult result = buildRenderResult(exceptionCode, message);
            if (isLiveMode()) {
                result.setArState(exceptionCode);
            }
            listener.onArRenderResult(result);
        }
    }

    public final void notifyAlgResult(EzArAlgResult result) {
        if (resultListeners == null || resultListeners.isEmpty()) {
            return;
        }
        for (OnArInsightResultListener listener : resultListeners) {
            listener.onArEngineResult(result);
        }
    }

    /**
     * Maps renderer codes to error codes with a message. For example, 1 becomes 24 "higher
     * resource version" and -1 becomes 25 "lower resource version". Codes with no case return an
     * empty result with no error code or message.
     */
    public final EzArRenderResult buildRenderResult(int exceptionCode, String message) {
        EzArRenderResult result = new EzArRenderResult();
        String info;
        switch (exceptionCode) {
            case -1000000: {
                result.setErrorCode(26);
                info = "WARNING_GET_EMPTY_SCENE. Enter empty scene";
                break;
            }
            case -1000001: {
                //Broken scene file
                result.setErrorCode(27);
                info = "ERROR_SCENE_FILE_BROKEN. Resource files are broken";
                break;
            }
            case -1: {
                //AR resource lower
                result.setErrorCode(25);
                info = "WARNING_LOW_RESOURCE_VERSION. The current resource version is lower than the SDK version";
                break;
            }
            case 1: {
                result.setErrorCode(24);
                info = "ERROR_HIGH_RESOURCE_VERSION. The current resource version is higher than the SDK version";
                break;
            }
            case -2000000: {
                result.setErrorCode(28);
                info = "ERROR_OUT_OF_MEMORY. AR renderer is out of memory";
                break;
            }
            default:
                return result;
        }
        result.setExceptionMessage(info);

        return result;
    }

    private void dispatchAreaConfig(AreaConfig config) {
        if (recordListeners.isEmpty()) {
            return;
        }
        for (ArNavigationSource listener : recordListeners) {
            listener.onSceneResult(config);
        }
    }

    /**
     * Scene messages always reach listeners with -1 as their code.
     */
    private void dispatchSceneMessage(String desc) {
        if (recordListeners.isEmpty()) {
            return;
        }
        for (ArNavigationSource listener : recordListeners) {
            listener.showLog(-1, desc);
        }
    }

    /**
     * A null event message is ignored.
     */
    public final void dispatch3dEvent(IAr3dEventMessage con) {
        Logger.debug(TAG, " on3dEventMessage: " + con);
        if (resultListeners == null || resultListeners.isEmpty() || con == null) {
            return;
        }
        for (OnArInsightResultListener listener : resultListeners) {
            listener.on3dEventMessage(con);
        }
    }

    public final void dispatchMapPoiData(MapPoiDataList data) {
        if (mapListeners.isEmpty()) {
            return;
        }
        for (ArNavigationListener listener : mapListeners) {
            listener.onMapPoiQueried(data);
        }
    }

    private void dispatchPlaneMapData(GeoMessage data) {
        if (mapListeners.isEmpty()) {
            return;
        }
        for (ArNavigationListener listener : mapListeners) {
            listener.onLoadPlaneMapData(data);
        }
    }

    public final void dispatchMapLocation(MapPoint point) {
        if (mapListeners.isEmpty()) {
            return;
        }
        for (ArNavigationListener listener : mapListeners) {
            listener.onMapLocationRefresh(point);
        }
    }

    /**
     * The navigation state is always cleared in the engine. The renderer's navigation is reset
     * only when clearCallback is true.
     */
    void cleanupNavigation(boolean clearCallback) {
        arEngineWrapper.clearNavigation();

        if (clearCallback) {
            callbackDispatcher.sendNavigationEnd();
        }
    }

    /**
     * The value is the visibility taken from a 10011 script event.
     */
    private void dispatchStateCode(int visibility) {
        if (recordListeners.isEmpty()) {
            return;
        }
        for (ArNavigationSource listener : recordListeners) {
            listener.onMapDisplayChanged(visibility);
        }
    }

    public void onNotchInfo(NotchUtils.NotchInfo info) {
        // Passes the notch height first, then its width.
        callbackDispatcher.postRenderVisibility(info.isNotch(), info.getHeight());
    }

    public void setEngineMode(int mode) {
        arEngineWrapper.setMode(mode);
    }

    /**
     * The event is tracked for analytics before it is handled, and both steps use the same view
     * hash.
     */
    public void onRenderMessage(int viewHashCode, int resultCode, int requestId, int eventType, String msgDesc) {
        trackRenderEvent(viewHashCode, eventType, msgDesc);
        callbackRenderMessage(viewHashCode, resultCode, requestId, eventType, msgDesc);
    }

    /**
     * Tracks 108 as open-URL, 110 as screenshot and 111 as share. A JSON payload of 115 goes to
     * trackContentEvent. Other event types are not tracked.
     */
    public final void trackRenderEvent(int viewHashCode, int eventType, String msgDesc) {
        String event;
        String category;
        if (eventType == 108) {
            event = "ar_openURL";
            category = "打开连接";
        } else if (eventType == 115) {
            if (!TextUtils.isEmpty(msgDesc) && ActivityWindowHelper.isJsonObject(msgDesc)) {
                trackContentEvent(viewHashCode, msgDesc);
            }
            return;
        } else if (eventType == 110) {
            event = "ar_screenShot";
            category = "触发截屏";
        } else if (eventType == 111) {
            event = "ar_screenShare";
            category = "触发分享";
        } else {
            return;
        }
        trackEvent(viewHashCode, event, category);
    }

    /**
     * Show data may be null only in run mode 2. The description must be JSON or empty; a null or
     * empty description still reaches handleScriptEvent.
     */
    public final void callbackRenderMessage(int viewHashCode, int resultCode, int requestId, int eventType, String msgDesc) {
        if (isAllViewsDestroyed()) {
            Logger.warn(TAG, "callbackRenderMessage, but all activity have destroy");
            return;
        }

        ArViewData arData = viewDataMap.get(viewHashCode);
        if (arData == null) {
            Logger.warn(TAG, "callbackRenderMessage, but current activity have destroy");
            return;
        }

        EzArShowData currShowData = arData.arData;
        if (currShowData == null && arEngineWrapper.getMode() != ArSettings.MODE_POI) {
            Logger.warn(TAG, "callbackRenderMessage, but current show ar data is null");
            return;
        }

        if (!ActivityWindowHelper.isJsonObject(msgDesc) && !TextUtils.isEmpty(msgDesc)) {
            Logger.error(TAG, "Error description format from LUA calling");
        } else {
            handleScriptEvent(currShowData, eventType, requestId, msgDesc);
        }
    }

    /**
     * Most cases fill eventMessage, and it is posted once at the end. Cases 110 and 111 post their
     * own messages, sometimes from a background task. Cases 10011 and 10020 post other codes, and
     * 10008 and 10009 only start side effects.
     */
    public final void handleScriptEvent(EzArShowData arData, int eventType, int requestId, String msgDesc) {
        Base3dEventMessage eventMessage = null;
        switch (eventType) {
            case 10009:
                handleEventType(msgDesc);
                break;

            case 10008: {
                handleActiveEvent(msgDesc);
                break;
            }
            case 102: {

                // The reload message is posted only if "eventid" is read. A parse failure leaves
                // eventMessage null, so nothing is sent.
                Reload3dEventMessage msg = new Reload3dEventMessage(eventType, requestId);
                try {
                    JSONObject jObj = new JSONObject(msgDesc);
                    String pid = jObj.getString("eventid");
                    msg.setPid(pid);
                    // only sent when the event id could be read
                    eventMessage = msg;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 101:
                eventMessage = new Common3dEventMessage(101, requestId);
                break;

            /*-common event from lua-*/
            case 10006:
            // Common events 10005 to 10007 forward the raw description as the common message
            // without parsing it.
            case 10007:
            case 10005: {
                Common3dEventMessage message = new Common3dEventMessage(eventType, requestId);
                eventMessage = message;
                message.setCommonMessage(msgDesc);
                break;
            }
            case 10011: {

                // Posts the int "visibility" for record listeners via CODE_12. A missing field
                // only prints the exception.
                if (TextUtils.isEmpty(msgDesc)) {
                    Logger.warn(TAG, "Description from LUA cannot be null");
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(msgDesc);
                    int visibility = jObj.getInt("visibility");
                    handler.obtainMessage(CODE_12, visibility).sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Posts the boolean "showCapture" for record listeners via CODE_15.
            case 10020: {
                if (TextUtils.isEmpty(msgDesc)) {
                    Logger.warn(TAG, "Description from LUA cannot be null");
                    return;
                }

                try {
                    JSONObject jObj = new JSONObject(msgDesc);
                    boolean show = jObj.getBoolean("showCapture");
                    handler.obtainMessage(CODE_15, show).sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 100:
            case 116: {
                /* 执行脚本数据的回调*/
                if (TextUtils.isEmpty(msgDesc)) {
                    Logger.warn(TAG, "Description from LUA cannot be null");
                    return;
                }

                // The message is assigned before parsing, so it is posted even when "script" or
                // "identity" is missing. It then carries only the fields set before the exception;
                // for example, a missing identity leaves the script name set and the identity
                // unset.
                ExecuteScript3dEventMessage executeScript = new ExecuteScript3dEventMessage(eventType, requestId);
                eventMessage = executeScript;
                try {
                    JSONObject jObj = new JSONObject(msgDesc);
                    String scriptName = jObj.getString("script");
                    String identity = jObj.getString("identity");
                    executeScript.setScriptName(scriptName);
                    executeScript.setIdentity(identity);
                    if (jObj.has("json")) {
                        String scriptDesc = jObj.getString("json");
                        executeScript.setScriptDesc(scriptDesc);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 111: {

                if (TextUtils.isEmpty(msgDesc)) {
                    Logger.warn(TAG, "Description from LUA cannot be null");
                    return;
                }
                // Share data, bitmaps and their composition are built on a background task. The
                // finished message is then posted to the main thread via CODE_2.
                final Share3dEventMessage shareMessage = new Share3dEventMessage(eventType, requestId);
                AsyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        buildShareMessage(arData, shareMessage, msgDesc);

                        handler.obtainMessage(CODE_2, shareMessage).sendToTarget();
                    }
                }, true);

                break;
            }
            case 108: {
                if (TextUtils.isEmpty(msgDesc)) {
                    Logger.warn(TAG, "Description from LUA cannot be null");
                    return;
                }

                // "url" goes into setOpenUrl and "type" into setOpenJson. If either field is
                // missing, the message is still posted with whatever was set.
                OpenUrl3dEventMessage openUrl = new OpenUrl3dEventMessage(eventType, requestId);
                eventMessage = openUrl;
                try {
                    JSONObject jObj = new JSONObject(msgDesc);
                    String url = jObj.getString("url");
                    String type = jObj.getString("type");
                    openUrl.setOpenUrl(url);
                    openUrl.setOpenJson(type);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 110: {
                // type and identity are optional. In live mode "imagepath" is required; without it
                // the parse stops, but the message is still sent. Live mode posts at once.
                // Otherwise a background task grabs a screenshot from the first record listener,
                // if any, before posting.
                final Screenshot3dEventMessage message = new Screenshot3dEventMessage(eventType, requestId);
                if (!TextUtils.isEmpty(msgDesc) && ActivityWindowHelper.isJsonObject(msgDesc)) {
                    try {
                        JSONObject jObj = new JSONObject(msgDesc);
                        if (jObj.has("type")) {
                            int type = jObj.getInt("type");
                            message.setType(type);
                        }

                        if (jObj.has("identity")) {
                            message.setIdentity(jObj.getString("identity"));
                        }

                        if (isLiveMode()) {
                            message.setImagePath(jObj.getString("imagepath"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (isLiveMode()) {
                    handler.obtainMessage(CODE_2, message).sendToTarget();
                } else {
                    AsyncExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!recordListeners.isEmpty()) {
                                ArNavigationSource first = recordListeners.get(0);
                                Bitmap image = first.captureBitmap();
                                message.setImage(image);
                            }
                            handler.obtainMessage(CODE_2, message).sendToTarget();
                        }
                    });
                }
                break;
            }
            default:
                break;
        }

        // Posted only by cases that built a message and did not return early.
        if (eventMessage != null) {
            handler.obtainMessage(CODE_2, eventMessage).sendToTarget();
        }
    }

    /**
     * Reads "cid", "sid" and "activetype", then downloads the sub-content by those ids.
     * PoiFetchCallback reports progress to the renderer and attaches the data unless the type is
     * 0.
     */
    private void handleActiveEvent(String msgDesc) {
        if (TextUtils.isEmpty(msgDesc)) {
            Logger.warn(TAG, "Description from LUA cannot be null");
            return;
        }
        try {
            JSONObject jObj = new JSONObject(msgDesc);
            String cid = jObj.getString("cid");
            String sid = jObj.getString("sid");
            int type = jObj.getInt("activetype");
            dataManager.downloadSubContentByIds(cid, sid, new PoiFetchCallback(type, cid));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The type comes from the string field "eventtype". A missing field or the value 0 both give
     * 1; for example, "3" gives 3. The type is posted as the pair-status progress with sync status
     * 0, then the engine's alg state is reset and the renderer receives the type.
     */
    private void handleEventType(String msgDesc) {
        if (TextUtils.isEmpty(msgDesc)) {
            return;
        }
        int type = 0;
        try {
            JSONObject jObj = new JSONObject(msgDesc);
            String typeStr = jObj.getString("eventtype");
            type = Integer.parseInt(typeStr);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        if (type == 0) {
            type = 1;
        }
        handler.obtainMessage(CODE_14, type, 0).sendToTarget();
        arEngineWrapper.resetAlgState();
        callbackDispatcher.setSceneType(type);
    }

    /*-save piture message callback to lua.-*/
    public final void dispatchSaveResult(int saveType, Bitmap image, JSONObject saveParam) throws JSONException {
        // Save type 0 builds a screenshot message (event 110, request 191) and save type 1 builds
        // a share message (event 111, request 191). Other types return without posting. Missing
        // JSON fields throw to the caller, and saveScreenshot catches that.
        Base3dEventMessage eventMessage;
        switch (saveType) {
            /*获取截图*/
            case 0: {
                Screenshot3dEventMessage message = new Screenshot3dEventMessage(110, 191);
                eventMessage = message;
                int type = saveParam.getInt("type");
                message.setType(type);

                String identity = saveParam.getString("identity");
                message.setIdentity(identity);
                message.setImage(image);

                break;
            }
            /*分享*/
            case 1: {
                Share3dEventMessage shareMsg = new Share3dEventMessage(111, 191);
                eventMessage = shareMsg;
                shareMsg.setDesc(saveParam.getString("desc"));
                shareMsg.setLogoBitmapPath(null);
                shareMsg.setShareType(saveParam.getInt("type"));
                shareMsg.setTitle(saveParam.getString("title"));
                shareMsg.setUrl(saveParam.getString("url"));
                shareMsg.setVideoPath(saveParam.getString("video"));
                shareMsg.setIdentity(saveParam.getString("identity"));
                shareMsg.setScreenshot(image);
                break;
            }
            default:
                return;
        }
        handler.obtainMessage(CODE_2, eventMessage).sendToTarget();
    }

    public final void buildShareMessage(EzArShowData arData, final Share3dEventMessage msg, String msgDesc) {
        try {
            JSONObject jObj = new JSONObject(msgDesc);
            // The image path is the scene path joined directly to "image" with no separator added.
            // For example, "/s/" plus "logo.png" gives "/s/logo.png". Without show data there is
            // no image path.
            String imagePath = arData == null ? null : arData.getScenePath() + jObj.getString("image");
            msg.setDesc(jObj.getString("desc"));
            msg.setLogoBitmapPath(imagePath);
            msg.setShareType(jObj.getInt("type"));
            msg.setTitle(jObj.getString("title"));
            msg.setUrl(jObj.getString("url"));
            msg.setVideoPath(jObj.getString("video"));
            msg.setIdentity(jObj.getString("identity"));

            Bitmap sourceBitmap = imagePath == null ? null : FileUtils.readBitmap(imagePath);
            Bitmap targetBitmap = null;
            // In live mode the screenshot is decoded from "imagepath". Otherwise it comes from the
            // first record listener.
            if (isLiveMode()) {
                msg.setImagePath(jObj.getString("imagepath"));
                if (!TextUtils.isEmpty(msg.getImagePath())) {
                    targetBitmap = FileUtils.decodeBitmap(msg.getImagePath());
                }
            } else if (!recordListeners.isEmpty()) {
                targetBitmap = recordListeners.get(0).captureBitmap();
            }

            Bitmap sharedBitmap = null;
            // The composed bitmap is built only when a record listener exists. Otherwise the share
            // message's screenshot is set to null.
            if (!recordListeners.isEmpty()) {
                sharedBitmap = DimenUtils.composeBitmap(context, jObj.getInt("imageformat"), targetBitmap, sourceBitmap);
            } else {
                Logger.error(TAG, "Null insight listener for share image");
            }
            msg.setScreenshot(sharedBitmap);
        } catch (JSONException e) {
            Logger.error(TAG, "Error in Lua Json format");
            e.printStackTrace();
        }
    }

    /**
     * Only clears the pending-lookup flag. currentPid is left as it is.
     */
    private void resetPendingRecognition(Context context) {
        if (viewDataMap != null) {
            ArViewData arData = viewDataMap.get(context.hashCode());
            if (arData != null) {
                arData.hasPendingRecognition = false;
            }
        }
    }

    /**
     * Skipped when no view is registered, the view is unknown or cleared, or nothing has been
     * shown. State 5 tracks "ar_detectOK" only when the cid is non-empty, and state 2 tracks
     * "ar_initOK".
     */
    public final void trackAlgState(int vHashCode, InsightARResult result) {
        if (isAllViewsDestroyed()) {
            Logger.warn(TAG, "trackerAlgState, but all activity have destroy");
            return;
        }

        ArViewData arData = viewDataMap.get(vHashCode);
        if (arData == null) {
            Logger.warn(TAG, "trackerAlgState, but current activity have destroy");
            return;
        }

        if (arData.isCleared) {
            Logger.warn(TAG, "trackerAlgState, but current data is clear");
            return;
        }

        EzArShowData currShowData = arData.arData;
        if (currShowData == null) {
            return;
        }

        int alsState = result.state;
        if (alsState == 5 && !TextUtils.isEmpty(currShowData.getCid())) {
            trackEvent(vHashCode, "ar_detectOK", "启动");
        }

        if (alsState == 2) {
            trackEvent(vHashCode, "ar_initOK", "启动");
        }
    }

    @Override
    public void onPositionStatus(int fusing, String position) {

    }

    /**
     * Reports download status JSON to the renderer through one reused LocalPoiStatus. When the
     * type is non-zero, the unzipped data is attached to the engine and shown with the state the
     * attach returned.
     */
    public class PoiFetchCallback implements OnArInsightDataCallback<EzArSubContentResult> {
        public LocalPoiStatus poiStatus;
        public int subContentType;
        public EzArSubContentResult bean;
        public String fallbackCid;

        public PoiFetchCallback(int type, String cid) {
            subContentType = type;
            poiStatus = new LocalPoiStatus();
            fallbackCid = cid;
        }

        @Override
        public void onNetworkDataSucc(@Nullable final EzArSubContentResult bean) {
            if (bean == null) {
                Logger.warn(TAG, "Null SubContent found from server");
                return;
            }
            this.bean = bean;
            Logger.debug(TAG, "OnPoiDataFetchCallback: " + bean.getContentId() + "-" + bean.getContentName());
            String msg = "";
            // Up-to-date content reports needUpdate "0" and downloadResult "1". Outdated content
            // reports "1" and "0".
            reportPoiStatus(bean.getContentId(), bean.isUpToDate() ? "0" : "1", bean.isUpToDate() ? "1" : "0", msg);
        }

        @Override
        public void onNetworkDataError(int code, String errorMsg) {
            Logger.error(TAG, "On POI data fetch failed: " + code + "-" + errorMsg);
            // A network failure is reported under the cid from the script event, with "-1" in both
            // status fields.
            if (fallbackCid != null) {
                reportPoiStatus(fallbackCid, "-1", "-1", errorMsg);
            }
        }

        @Override
        public void onDownloadStart(String contentId) {

        }

        @Override
        public void onDownloadProgress(String contentId, int progress) {

        }

        @Override
        public void onDownloadSucc(String contentId) {

        }

        @Override
        public void onUnzipStart(String contentId) {

        }

        @Override
        public void onUnzipEnd(String contentId, @Nullable String path) {
            Logger.debug(TAG, "On POI data fetch success: " + contentId + "-" + path);
            // Success is always reported first. The attach and show happen only when the type is
            // non-zero.
            reportPoiStatus(contentId, "0", "1", "");
            if (subContentType == 0) {
                return;
            }
            // Data is attached from the "10002" folder of the unzip path, with its "assets"
            // subfolder as the second path.
            int result = arEngineWrapper.attachPoiData(path + File.separator + "10002", path + File.separator + "10002" + File.separator + "assets");
            Logger.debug(TAG, "On POI data attach state: " + result);

            int state;
            // Results 1 and 2 become state 1, and 3 becomes state 2. Anything else becomes -1 in
            // live mode and 0 otherwise. Only a non-zero state posts pair status (arg2 1) and
            // shows the new content, so for example a result of 3 shows the content with state 2.
            switch (result) {
                case 1:
                case 2:
                    state = 1;
                    break;
                case 3:
                    state = 2;
                    break;
                default:
                    state = isLiveMode() ? -1 : 0;
                    break;
            }

            if (state != 0) {
                handler.obtainMessage(CODE_14, state, 1).sendToTarget();
                try {
                    EzArShowData newData = EzArShowData.generate(contentId, path);
                    sendShowData(newData, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDownloadError(String contentId, int errorEzArErrorCode, String errorMsg) {
            // A download error is reported as needUpdate "1" and downloadResult "-1".
            reportPoiStatus(contentId, "1", "-1", errorMsg);
        }

        @Override
        public void onDownloadPause(String contentId) {

        }

        @Override
        public void onDownloadResume(String contentId) {

        }

        /**
         * The same status object is overwritten on each report, and it is serialized immediately,
         * so each JSON sent reflects only that report's values.
         */
        public void reportPoiStatus(String cid, String needUpdate, String downloadResult, String errorMsg) {
            poiStatus.setCid(cid);
            poiStatus.setNeedUpdate(needUpdate);
            poiStatus.setDownloadResult(downloadResult);
            poiStatus.setMsg(errorMsg);
            callbackDispatcher.sendPoiResult(EzJson.serialize(poiStatus));
        }
    }

    private void sendShowData(EzArShowData data, int status) {
        callbackDispatcher.sendShowData(data, status);
    }

    /**
     * Each version int is unpacked as four bytes from high to low. For example, 0x01020304 logs as
     * 1.2.3.4.
     */
    private void logLibraryVersions() {
        int aiVersion = arEngineWrapper.getEngineVersion();
        int renderVersion = callbackDispatcher.renderEngine.getVersion();

        int aiMajor = (aiVersion & 0xff000000) >> 24;
        int aiMedium = (aiVersion & 0x00ff0000) >> 16;
        int aiMinor = (aiVersion & 0x0000ff00) >> 8;
        int aiRevision = (aiVersion & 0x000000ff);

        int renderMajor = (renderVersion & 0xff000000) >> 24;
        int renderMedium = (renderVersion & 0x00ff0000) >> 16;
        int renderMinor = (renderVersion & 0x0000ff00) >> 8;
        int renderRevision = (renderVersion & 0x000000ff);

        Logger.info(TAG, "-ar- libs version " + aiMajor + "." + aiMedium + "." + aiMinor + "." + aiRevision
                + "  |  " + renderMajor + "." + renderMedium + "." + renderMinor + "." + renderRevision);
    }

    /**
     * An empty event id gets an error text that includes the code and message. A valid id clears
     * any earlier error on the reused message.
     */
    public final void sendEventIdMessage(String eventId, int code, String messge, Reload3dEventMessage msg) {
        msg.setPid(eventId);
        if (TextUtils.isEmpty(eventId)) {
            msg.setErrorMessage("Null event ID found, code: " + code + ", msg: " + messge);
        } else {
            msg.setErrorMessage(null);
        }
        handler.obtainMessage(CODE_2, msg).sendToTarget();
    }

    public final void fetchPidForArCode(final Reload3dEventMessage msg, String arCode) {
        fetchArCodeNetwork(arCode, new OnArInsightNetworkDataObtainCallback<ArCodeBundle>() {
            @Override
            public void onNetworkDataSucc(@Nullable ArCodeBundle arCodeInfo) {
                // A null bundle or empty content list posts the reload message with a null pid and
                // an error. Otherwise the first content's cid is posted as the pid.
                if (arCodeInfo == null || arCodeInfo.getData() == null || arCodeInfo.getData().size() <= 0) {
                    msg.setPid(null);
                    msg.setErrorMessage("Error: Null pid found with current ARCode");
                    handler.obtainMessage(CODE_2, msg).sendToTarget();
                    Logger.error(TAG, "Error: Null pid found with in current ARCode");
                    return;
                }

                ContentBase base = ((ContentWrapper) arCodeInfo.getData().get(0)).getContent();
                // The session's sar pid and the cached record request both come from the first
                // content entry before the pid is posted.
                arSession.setSarPid(base.getSarPid());

                cacheArCodeInfo(arCodeInfo);
                String pid = String.valueOf(base.getCid());
                msg.setPid(pid);
                handler.obtainMessage(CODE_2, msg).sendToTarget();
            }

            @Override
            public void onNetworkDataError(int errorCode, String errorMessage) {
                msg.setPid(null);
                msg.setErrorMessage("NetworkError: code: " + errorCode + ", msg: " + errorMessage);
                handler.obtainMessage(CODE_2, msg).sendToTarget();
                Logger.error(TAG, "NetworkError: code: " + errorCode + ", msg: " + errorMessage);
            }
        });
    }

    /**
     * Saves a record request with needGuide true, the device id, the first content's sar pid, and
     * a part in state "0" carrying the AR code's type and value. sendRecordRequest later reads it
     * back and sets needGuide from the show-guide flag.
     */
    private void cacheArCodeInfo(@NonNull ArCodeBundle bundle) {
        Logger.debug(TAG, "Cache ArCodeInfo");

        ArRecordRequest request = new ArRecordRequest();
        request.setNeedGuide(true);
        request.setDeviceId(arSession.getDeviceId());

        request.setSarPid(((ContentWrapper) bundle.getData().get(0)).getContent().getSarPid());

        ArRecordRequest.ArRecordPart part = new ArRecordRequest.ArRecordPart();
        part.setState("0");
        part.setExtra(null);

        part.setArCodeType(bundle.getArCodeType());
        part.setArCodeValue(bundle.getArCodeValue());

        request.setPart(part);
        dataManager.setCacheListener(request);
    }

    /**
     * Analytics run in test mode whenever the session is not production, and the open event is
     * reported right after init when open is true.
     */
    private void initLibrary(Context context, String arCode, boolean open) {
        boolean testMode = arSession.isDebugEnabled();
        Analytics.setTestMode(testMode);
        Analytics.init(context, arCode, isLiveMode());
        reportArOpen(open);
    }

    private void reportArOpen(boolean open) {
        if (open) {
            Analytics.trackEvent("", "ar_open_success", "打开");
        }
    }

    private void initStore() {
        DataStore.getInstance().init(context);
    }

    /**
     * The order matters. The handler must exist before anything posts. The renderer is created
     * before the context field is set, so createRenderer has to use its argument. The engine
     * wrapper must exist before the geo loader that wraps it. initDownloadManager runs last
     * because it hands the data manager's cache map to the renderer.
     */
    public final void initialize(Context context, String testKey, String testSecret, boolean active) {
        initialized = true;
        pendingLibPair = new Pair<>(testKey, testSecret);
        handler = new MainHandler(this);

        ArSettings cfg = ArSettings.getInstance();
        arSession = cfg;
        cfg.setDebugEnabled(isLiveMode());

        callbackDispatcher = createRenderer(context);

        arEngineWrapper = new AuditStatusConfig(this);
        navigationManager = new GeoDataLoader(arEngineWrapper, this);
        this.context = context.getApplicationContext();

        dataManager = new ArDataManager(this.context, this);
        shareManager = new ShareManager();

        // Keys that start with "AR1-" are not registered yet. The app key is marked invalid until
        // onLoadSuccess resolves the key through the renderer.
        if (!isArCodeString(testKey)) {
            arSession.setAppCredentials(testKey, testSecret);
            initLibrary(this.context, testKey, true);
            initStore();
        } else {
            arSession.setAuthResult(false);
        }
        arSoManager = new SoLibraryLoader(this.context, arSession, this);
        arSoManager.loadLibraries(active);

        // The device check uses the caller's context, not the stored application context, and
        // forces the check with no callback.
        checkDeviceSupport(context, null, true);
        initDownloadManager();
        onInitialize();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isArLibAvailable() {
        return arEngineWrapper.isLibAvailable();
    }

    /**
     * Runs after the native libraries load. An AR code key is resolved to an app id here and
     * registered along with analytics and the store. Non-production sessions request config, and
     * the share manager receives the engine's scene list.
     */
    @Override
    public void onLoadSuccess() {
        callbackDispatcher.onLoadSuccess();
        arEngineWrapper.onLoadSuccess();

        String appId = pendingLibPair.first;
        if (isArCodeString(appId)) {
            appId = callbackDispatcher.getSceneInfo(appId);
            arSession.setAppCredentials(appId, pendingLibPair.second);
            initLibrary(context, appId, true);
            initStore();
        }

        if (arSession.isDebugEnabled()) {
            dataManager.authenticate();
        }

        shareManager.setSceneList(arEngineWrapper.getSceneList());

        logLibraryVersions();
    }

    @Override
    public void onLoadFailure(int errorCode, String errorMsg) {
        callbackDispatcher.onLoadFailure(errorCode, errorMsg);
        arEngineWrapper.onLoadFailure(errorCode, errorMsg);
    }

    /**
     * Wraps the caller's callback. On completion the app info is always registered, with an AR
     * code key resolved through the renderer, and analytics are initialized before the caller is
     * told. Progress and errors are forwarded unchanged.
     */
    public void loadSoLibraries(final OnArInsightSoDownloadCallback callback) {
        arSoManager.startLoading(new OnArInsightSoDownloadCallback() {
            @Override
            public void onLibDownloadComplete() {
                if (pendingLibPair != null) {
                    String id = pendingLibPair.first;
                    String key = pendingLibPair.second;
                    if (isArCodeString(id)) {
                        id = callbackDispatcher.getSceneInfo(id);
                    }

                    arSession.setAppCredentials(id, key);
                    initLibrary(context, id, false);
                }
                shareManager.setSceneList(arEngineWrapper.getSceneList());

                callback.onLibDownloadComplete();
            }

            @Override
            public void onLibDownloading(int progress) {
                callback.onLibDownloading(progress);
            }

            @Override
            public void onLibDownloadError(int errorCode, String errorMsg) {
                callback.onLibDownloadError(errorCode, errorMsg);
            }
        });

    }

    int getEngineState() {
        return arEngineWrapper.getState();
    }

    public void sendDataMessage(int result, String data) {
        // The result travels as arg1 and becomes the exception code in dispatchRenderResult.
        handler.obtainMessage(CODE_5, result, 0, data).sendToTarget();
    }

    public final void checkGuideResource(EzArShowData data) {
        shareManager.checkGuide(data.getResourcePath(), new ShareManager.GuideCallback() {
            @Override
            public void onResult(boolean show) {
                // The boolean is boxed because dispatchMessage casts CODE_4's obj to Boolean.
                handler.obtainMessage(CODE_4, Boolean.valueOf(show)).sendToTarget();
            }
        });
    }

    public void setEngineConfig(FeatureFlags config) {
        // The config goes to the settings, where the views read the content's feature flags.
        arSession.setEngineConfig(config);
    }

    public void updateEngineConfig(FeatureFlags config) {
        arSession.setEngineConfig(config);
    }

    public void addMapListener(ArNavigationListener listener) {
        if (mapListeners.contains(listener)) {
            return;
        }
        mapListeners.add(listener);
    }

    public void removeMapListener(ArNavigationListener listener) {
        mapListeners.remove(listener);
    }

    public void addResultListener(OnArInsightResultListener listener) {
        // The list is created on the first add. Adding a listener that is already present does
        // nothing.
        if (resultListeners == null) {
            resultListeners = new ArrayList<>();
        }
        if (resultListeners.contains(listener)) {
            return;
        }
        resultListeners.add(listener);
    }

    public void removeResultListener(OnArInsightResultListener listener) {
        if (resultListeners == null || resultListeners.isEmpty()) {
            return;
        }
        resultListeners.remove(listener);
    }

    public void startRecord(EzArRecorderParam params) {
        // Outside live mode a save path is required, and the file is created if it is absent; if
        // it cannot be created, recording does not start. In live mode these checks are skipped.
        if (!isLiveMode()) {
            if (TextUtils.isEmpty(params.getVideoSavedPath())) {
                new IOException("start record but output file path is null").printStackTrace();
                return;
            }

            if (!FileUtils.exists(params.getVideoSavedPath())) {
                //if failed, no need to create this file
                boolean result = false;
                try {
                    File newFile = new File(params.getVideoSavedPath());
                    result = newFile.createNewFile();
                } catch (IOException e) {
                    new IOException("create video file failed.").printStackTrace();
                    e.printStackTrace();
                }

                if (!result) {
                    return;
                }
            }
        }
        callbackDispatcher.startRecord2(params);
    }

    /**
     * 保存截图数据
     */
    public void saveScreenshot(final String response, final byte[] imageData, final int size, final int width, final int height) {

        // Null data or a non-positive size, width or height is rejected. copyPixelsFromBuffer
        // needs at least width*height*4 bytes for ARGB_8888; for example, a 2x2 image needs 16
        // bytes.
        if (imageData == null || height <= 0 || width <= 0 || size <= 0) {
            Logger.error(TAG, "Get null image data from AR Content");
            return;
        }

        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                ByteBuffer buffer = ByteBuffer.wrap(imageData);

                bitmap.copyPixelsFromBuffer(buffer);

                // The bitmap is built before the response is checked. The response must be JSON
                // with an int "savetype" and an object "saveparam", and it is then passed to
                // dispatchSaveResult.
                if (!ActivityWindowHelper.isJsonObject(response)) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    int type = jObj.getInt("savetype");
                    JSONObject saveParam = jObj.getJSONObject("saveparam");
                    dispatchSaveResult(type, bitmap, saveParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void updateCameraConfig(int width, int height, int[] cameraInorm, float oritations, float LightCoefficient, float orientation) {
        callbackDispatcher.updateCameraConfig(width, height, cameraInorm, oritations, LightCoefficient, orientation);
    }

    /**
     * Only the first entry is used, resolved against the content's resource path. The engine
     * receives that same path for both of its arguments.
     */
    public final void switchAlgorithm(EzArShowData arData, ArrayList<String> algorithm) {
        if (algorithm == null || algorithm.isEmpty()) {
            return;
        }

        String path = algorithm.get(0);
        if (TextUtils.isEmpty(path)) {
            Logger.warn(TAG, "switch alg, but not alg path...");
            return;
        }

        String algPath = arData.getResourcePath() + File.separator + path;
        arEngineWrapper.setAlgorithm(algPath, algPath);
    }

}
