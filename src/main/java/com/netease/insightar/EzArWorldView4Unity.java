/*
 * Hosts an AR render view inside a FrameLayout and passes the host Activity's lifecycle calls
 * (create, start, resume, pause, stop, destroy) to both a UnityArBridge engine and an ArUnityView
 * scene built around it. The scene calls back through onViewCreated and onViewDestroy. The newly
 * created view is swapped in as the only content child, and any show data kept from an earlier
 * show() is replayed. Show data is kept in showData or cloudShowData depending on cloudMode, so
 * that reload and replay pick the right copy. Engine results and 3D messages reach one external
 * listener through this view. release() drops the data, the view and the screen-on flag, then
 * destroys the engine and the scene.
 */
package com.netease.insightar;

import app.device.ActivityWindowHelper;
import app.device.Logger;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.InputEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvaro.oasisunityplugin.callback.UploadFilesCallback;
import com.netease.insightar.ar.InsightARMessage;
import com.netease.insightar.ar.callback.OnArInsightUnityLoadingCallback;
import com.netease.insightar.ar.callback.OnInsightArRecordInnerCallback;
import com.netease.insightar.ar.callback.RequestPermissionCallback;
import com.netease.insightar.callback.OnArInsightCaptureFileSavedCallback;
import com.netease.insightar.callback.OnArInsightRecordCallback;
import com.netease.insightar.callback.OnArInsightResultListener;
import com.netease.insightar.entity.EzArAlgResult;
import com.netease.insightar.entity.EzArRenderResult;
import com.netease.insightar.entity.EzArShowData;
import com.netease.insightar.entity.message.IAr3dEventMessage;
import com.netease.insightar.exception.ArResourceNotFoundException;

import java.io.File;

import app.norrevel.ui.ArUnityView;
import app.norrevel.ui.UnityArBridge;

import navigation.ArViewController;

/**
 * Acts as the scene's view controller and as a result and record callback registered with the
 * engine.
 */
public class EzArWorldView4Unity extends FrameLayout implements ArViewController,OnArInsightResultListener,
        OnInsightArRecordInnerCallback {
    public static final String LOG_TAG = EzArWorldView4Unity.class.getSimpleName();
    /**
     * Set true when pending data is replayed after a view is created, and reset to false by
     * initEngines and onViewDestroy.
     */
    public boolean showPending;

    /**
     * The render view currently added as a child: replaced by onViewCreated, removed and nulled by
     * release, and required by doArStartRecord.
     */
    public View contentView;
    public UnityArBridge arEngine;
    public ArUnityView arScene;
    public OnArInsightResultListener resultListener;
    public EzArShowData showData;
    /**
     * Starts true in initEngines and is cleared by resume; onVisibilityChanged also rewrites it
     * from the view's visibility.
     */
    public boolean paused;
    /**
     * Cleared by create; reload, script, clear-scene, camera-switch and show return early while it
     * is true.
     */
    public boolean released;

     /*---------------cloudMode-------------------*/
    public boolean cloudMode = false;
    /**
     * The data shown while cloudMode is true; reload and replay read it instead of showData in
     * that mode.
     */
    public EzArShowData cloudShowData;

    /*---------------init-------------------*/

    public EzArWorldView4Unity(@NonNull Context context) {
        super(context);
        initEngines(context);
    }

    public EzArWorldView4Unity(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initEngines(context);

    }

    public EzArWorldView4Unity(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEngines(context);
    }

    public final void keepScreenOn() {
        // The view must be built with an Activity context, because this cast throws
        // ClassCastException for any other Context.
        Activity activity = (Activity) getContext();
        if (null != activity) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Passing the same value as both flags and mask turns window hardware acceleration on
            // without touching other flags.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    public final void initEngines(Context context) {
        // Builds the scene around the engine from getInstance() and makes this view the scene's
        // controller, so the scene can report created and destroyed views back here.
        arEngine = UnityArBridge.getInstance();
        arScene = new ArUnityView(arEngine);
        arScene.setArViewController(this);
        showPending = false;
        paused = true;
        keepScreenOn();
    }

    public final void addArView(View view){
        contentView = view;
        addView(view);
    }

    /*--------------------------- life cycle-------------------------------*/
    public void create() {
        Context context = getContext();
        Logger.info(LOG_TAG, "onCreate:  context: " + context);
        cloudMode = false;
        released = false;
        // Resets cloudMode to false, so every create starts outside cloud mode; registering this
        // view for the engine's record events here is paired with the removal in release.
        arEngine.onCreateView(context, false);
        arScene.onCreate(context,false);
        arEngine.addInnerRecordCallback(this);
    }

    public final void clearShowData() {
        showData = null;
        cloudShowData = null;
    }

    public void destroy() {
        Logger.info(LOG_TAG, "onDestroy");
        release();
    }

    public void pause() {
        Logger.info(LOG_TAG, "onPause");
        paused = true;
        arEngine.onPause(getContext());
        arScene.onPause(getContext());
    }

    public void resume() {
        paused = false;
        Logger.info(LOG_TAG, "onResume");
        arEngine.onResume(getContext(),cloudMode);
        arScene.onResume(getContext(),cloudMode);
    }

    public void onRequestPermissionsResult() {
        Logger.info(LOG_TAG, "onRequestPermissionsResult ");
        // A permission result reruns the whole create sequence, including the reset of cloudMode
        // and released.
        create();
    }

    public void onNewIntent(Intent intent) {
        arScene.onNewIntent(intent);
    }

    @Override
    public void onViewCreated(View view) {
        // Only a different earlier view is removed, so at most one render view stays in the
        // layout.
        if (contentView != null && contentView != view) {
            removeView(contentView);
        }
        // Window settings are applied before the new view is added and before the replay below.
        ActivityWindowHelper.applyWindowSettings((Activity) getContext());
        addArView(view);
        showPendingData();
    }

    public final void showPendingData() {
        // Checks showData even in cloud mode; this works because show() in cloud mode fills both
        // fields, so nothing shown means nothing to replay.
        if (showData == null) {
            return;
        }
        showPending = true;
        // For example, with cloudMode true and show(D) called earlier, both fields hold D and D is
        // shown again on the new view.
        EzArShowData data = cloudMode ? cloudShowData : showData;
        if (data == null) {
            return;
        }
        show(data);
    }

    @Override
    public void onViewDestroy(View view) {
        Logger.debug(LOG_TAG, "onViewDestroy: " + view + " oriView: " + contentView);
        showPending = false;
        // Only logs. The view stays in the layout until the next onViewCreated or release removes
        // it.
        if (contentView != null && contentView.equals(view)){
            Logger.debug(LOG_TAG, "onViewDestroy->> remove view");
        }
    }

    public void onBackPressed() {
        Logger.info(LOG_TAG, "onBackPressed");
        release();
    }

    public void start() {
        Logger.info(LOG_TAG, "onStart");
        // Registers the scene as result listener and scene callback; stop() removes both, so each
        // start needs a matching stop to avoid duplicate registrations.
        arScene.setArViewController(this);
        arEngine.addResultListener(arScene);
        arEngine.addRecordListener(arScene);
        arEngine.onStart(getContext());
        arScene.onStart(getContext());
    }

    public void stop() {
        Logger.info(LOG_TAG, "onStop");
        // The engine is stopped before the scene's listeners are detached, and the scene itself
        // stops last.
        arEngine.onStop(getContext());
        arEngine.removeResultListener(arScene);
        arEngine.removeRecordListener(arScene);
        arScene.onStop(getContext());
    }

    @Override
    public boolean isCloudMode() {
        return cloudMode;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        arScene.onWindowFocusChanged(hasFocus);
    }

    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_RUNNING_CRITICAL reaches lowMemory; every other trim level is ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            lowMemory();
        }
    }

    public void lowMemory() {
        arScene.onLowMemory();
    }

    public final void release() {
        // The data is cleared first so that no later onViewCreated replays it, and this view is
        // removed from the engine's record callbacks before the engine and scene are destroyed.
        clearShowData();
        released = true;
        clearKeepScreenOn();
        if (contentView != null) {
            removeView(contentView);
            contentView = null;
        }
        arEngine.removeInnerRecordCallback(this);
        arEngine.onDestroyView(getContext());
        arScene.onDestroy(getContext());

    }

    public final void clearKeepScreenOn() {
        Activity activity = (Activity) getContext();
        if (null != activity) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void registerArInsightResultListener(OnArInsightResultListener listener) {
        // There is one listener slot, so a new registration replaces the old one; this view is
        // itself the engine's listener and forwards to the slot.
        resultListener = listener;
        arEngine.addResultListener(this);
    }

    public void unregisterArInsightResultListener(OnArInsightResultListener listener) {
        // Ignores its argument and clears whatever listener is set.
        resultListener = null;
        arEngine.removeResultListener(this);
    }

    public void setGpSwitchResult() {
        arEngine.notifyGpsSwitch();
    }

    public void setBluetoothSwitchResult() {
        arEngine.notifyBluetoothSwitch();
    }

    public void setPermissionResult(String permission,int result) {
        arEngine.notifyPermissionResult(permission,result);
    }


    public void doArShowView(@Nullable String displayMode, @Nullable String path)
            throws ArResourceNotFoundException {

        // An ArResourceNotFoundException from generate propagates to the caller before anything is
        // stored or shown.
        EzArShowData showData = EzArShowData.generate(displayMode, path);
        show(showData);
    }

    public void doArReload()  {
        if (released) {
            return;
        }
        // Reloads with cloudShowData in cloud mode and with showData otherwise, matching what
        // show() last stored.
        arEngine.reloadArData(getContext(),cloudMode,cloudMode?cloudShowData:showData);
    }


    public void doArExecuteScript( String path,  boolean isRecordToFile) {
        if (released) {
            return;
        }
        arEngine.doArExecuteScript(path,isRecordToFile);
    }

    public void doArClearScene()  {
        if (released) {
            return;
        }
        // When nothing has been shown, this warns and leaves the engine and scene untouched.
        if (showData == null) {
            Logger.warn(LOG_TAG, "current have not ar data to show");
            return;
        }
        showData = null;
        cloudShowData = null;
        arEngine.clearViewData(getContext());
        arScene.setShowData(getContext(), null);

    }

    public void showMap(){
        arScene.showMapUi();
    }

    public void doSwitchArCamera()  {
        if (released) {
            return;
        }
        arEngine.switchCamera();
    }

    public void doArTakePhoto()  {
        arEngine.notifyTakePhotoShot();
    }

    public void doArStartRecord()  {
        // Recording needs a content view; null is passed to startRecord.
        if (contentView == null) {
            return;
        }
        arEngine.startRecord(null);
    }

    public void doArStopRecord()  {
        arEngine.sendSurfaceDestroyed();
    }


    public void show(EzArShowData data) {
        if (released) {
            return;
        }
        // Outside cloud mode, show(D) leaves showData = D and cloudShowData = null. In cloud mode
        // both become D.
        if (!cloudMode) {
            this.showData = data;
            cloudShowData = null;
        }
        if (cloudMode){
            cloudShowData = data;
            showData = data;
        }
        if (cloudMode){
            showData = data;
        }
        // The same data goes to the engine first and then to the scene.
        arEngine.showArData(getContext(), data,false);
        arScene.setShowData(getContext(),data);
    }

    public boolean injectEvent(InputEvent event) {
        // Returns whatever the scene reports for the injected event.
        return arScene.injectInputEvent(event);
    }

    @Override
    public void onInnerRecordStart() {
    }

    @Override
    public void onInnerRecordFinish(String recordedVideoPath,@Nullable Bitmap bitmap) {
        if (getContext() != null) {//通知系统相册刷新
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(recordedVideoPath))));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only warns; attachment goes ahead even when the library is not loaded.
        if (!arEngine.isArLibAvailable()) {
            Logger.warn("NEArView", "NEArView onAttachedToWindow() library is not loaded yet");
        }
    }

    @Override
    public void onInnerRecordError(String errorMsg) {
    }

    @Override
    public void onArRenderResult(EzArRenderResult ezArRenderResult) {
        if (resultListener != null) {
            resultListener.onArRenderResult(ezArRenderResult);
        }
    }

    @Override
    public void onArEngineResult(EzArAlgResult engineResult) {
        if (resultListener != null) {
            resultListener.onArEngineResult(engineResult);
        }
    }

    @Override
    public void on3dEventMessage(IAr3dEventMessage msg) {
        // Message types that InsightARMessage treats as inner are kept from the external listener.
        if (InsightARMessage.isInnerType(msg.type())) {
            return;
        }
        if (resultListener != null) {
            resultListener.on3dEventMessage(msg);
        }
    }

    public EzArShowData getCurrentShowData() {
        return showData;
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // INVISIBLE and GONE both count as paused, but only the flag changes; pause() is not
        // called.
        paused = visibility != VISIBLE;
    }

    /**
     * 设置云渲染回调
     */
    public void registerArInsightUnityLoadingListener(OnArInsightUnityLoadingCallback loadingCallback){
        arEngine.setUnityLoadingCallback(loadingCallback);
    }

    public void sendCloudPlaybackRequestResult(int code,String message,double version){
        // Null-checked, unlike the other registration methods, which call arEngine directly.
        if (arEngine != null) {
            arEngine.sendLoadingResult(code,message,version);
        }
    }

    /**
     * 反注册云渲染回调
     */
    public void unRegisterArInsightUnityLoadingListener(OnArInsightUnityLoadingCallback loadingCallback){
        arEngine.clearUnityLoadingCallback(loadingCallback);
    }


    public void registerArRecordListener(OnArInsightRecordCallback l){
            arEngine.addRecordCallback(l);
    }

    public void unRegisterArRecordListener(OnArInsightRecordCallback l){
        arEngine.removeRecordCallback(l);
    }

    public void registerArInsightCaptureListener(OnArInsightCaptureFileSavedCallback callback){
        arEngine.setCaptureCallback(callback);
    }

    public void unRegisterArInsightCaptureListener(OnArInsightCaptureFileSavedCallback callback){
        arEngine.removeCaptureCallback(callback);
    }
    /**
     * 云渲染权限申请结果等，权限申请请使用此回调
     */
    public void setRequestPermissionCallback(RequestPermissionCallback c){
        arEngine.setRequestPermissionCallback2(c);
    }
    /**
     * 云渲染文件上传回调
     */
    public void setUploadFilesCallback(UploadFilesCallback callback){
        if (arEngine != null){
            arEngine.setUploadFilesCallback2(callback);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        arScene.onConfigurationChanged(newConfig);
        // A portrait configuration only logs. Any other orientation runs pause then resume, so the
        // engine and scene restart with the current cloudMode.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.info(LOG_TAG,"onConfigurationChanged： SCREEN_ORIENTATION_PORTRAIT");
        } else {
            Logger.info(LOG_TAG,"onConfigurationChanged： SCREEN_ORIENTATION_LANDSCAPE");
            pause();
            resume();
        }
    }


}
