/*
 * Connects a native Unity plugin to the Android host. Status queries (Bluetooth, location,
 * permissions) return small integer codes directly, while events bound for native code are posted
 * as Runnables on mUnityHandler, so the native callbacks run on that handler's thread. Call
 * initHandler before the notify methods: until it runs they drop their events, except initRes,
 * whose callback is parked in mRunnable and replayed there. UI and capture actions go to the
 * Context when it implements IUnity, and permission or switch requests go to a
 * RequestPermissionCallback.
 */
package com.talvaro.oasisunityplugin.api.impl;

import app.device.PositionSensor;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.talvaro.insight.comlibs.utils.MediaSaveUtil;
import com.talvaro.insight.comlibs.utils.ezgson.EzJson;
import com.netease.insightar.ar.callback.RequestPermissionCallback;
import com.netease.insightar.speechrecog.RecogResultResponse;

import speech.AudioRecognitionApi;
import speech.AudioRecognitionListener;

import java.util.HashMap;
import java.util.Map;

public class UnityBridgeImpl implements IUnityPluginImpl {
    /**
     * Null until initHandler runs; every notify method checks it and silently discards its event
     * while it is null.
     */
    private Handler mUnityHandler;

    private Context mContext;

    /**
     * Holds only the most recent initRes callback made before the handler existed, because each
     * such call overwrites it.
     */
    private Runnable mRunnable;

    /**
     * Stays null until setRequestPermissionCallback is called; the request methods do nothing
     * while it is null.
     */
    private RequestPermissionCallback permissionCallback;

    /**
     * Integer permission codes used on the native side; 5 has no entry, so getPermissionAccess(5)
     * returns -1.
     */
    private final int IPermissionTypeCamera = 1;
    private final int IPermissionTypeAudio = 2;
    private final int IPermissionTypeAlbum = 3;
    private final int IPermissionTypeGPS = 4;
    private final int IPermissionTypeRead = 6;

    /**
     * Maps a permission code to an Android permission string; notifyPermissionResult searches it
     * in the opposite direction.
     */
    private Map<Integer,String> permissionTypeMap = new HashMap<>();


    public UnityBridgeImpl(Context context){
        this.mContext = context;
        this.mAudioApi = new AudioRecognitionApi();
        // Both recognition outcomes take the same handler path: an error sends null, and a result
        // is serialized to JSON first.
        this.mAudioApi.setListener(new AudioRecognitionListener() {
            @Override
            public void onErrorBack() {
                onAudioRecognitionResult(null);
            }

            @Override
            public void onResultBack(RecogResultResponse recogResultResponse) {
                onAudioRecognitionResult(EzJson.serialize(recogResultResponse));
            }
        });

        permissionTypeMap.put(IPermissionTypeCamera, Manifest.permission.CAMERA);
        permissionTypeMap.put(IPermissionTypeAudio, Manifest.permission.RECORD_AUDIO);
        permissionTypeMap.put(IPermissionTypeAlbum, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionTypeMap.put(IPermissionTypeGPS, Manifest.permission.ACCESS_FINE_LOCATION);
        permissionTypeMap.put(IPermissionTypeRead, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void close() {
        // If the handler was never created, the close event is lost rather than queued.
        if(mUnityHandler != null) {
            mUnityHandler.post(new Runnable() {
                @Override
                public void run() {
                    onClose();
                }
            });
        }
    }

    @Override
    public void exit() {
        if(mContext instanceof IUnity){
            ((IUnity)mContext).exit();
        }
    }

    @Override
    public void exitNavigation() {
        if(mContext instanceof IUnity){
            ((IUnity)mContext).exitNavigation();
        }
    }

    @Override
    public int getBluetoothStatus() {
        // Returns -1 when the device has no Bluetooth adapter, 1 when it is enabled and 0 when it
        // is disabled.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return -1;
        }
        return BluetoothAdapter.getDefaultAdapter().isEnabled()? 1 : 0;
    }

    @Override
    public Handler getHandler() {
        return mUnityHandler;
    }

    @Override
    public int getLocationSwitchStatus() {
        return PositionSensor.isLocationEnabled(mContext)?1:0;
    }

    @Override
    public int getPermissionAccess(int i) {
        // Returns 2 if granted, 1 if not granted and -1 for an unmapped code; for example, code 2
        // checks RECORD_AUDIO.
        String permission = permissionTypeMap.get(i);
        if(permission != null){
            return ContextCompat.checkSelfPermission(mContext,permission) != PackageManager.PERMISSION_GRANTED ? 1 : 2;
        }

        return -1;
    }

    @Override
    public void initHandler() {
        // The null check makes repeat calls do nothing, so the parked init callback is replayed at
        // most once. A no-argument Handler binds to the calling thread's Looper.
        if (mUnityHandler == null) {
            mUnityHandler = new Handler();
            // The Handler runs posted Runnables in order, so the log level is set before the
            // replayed init callback runs.
            mUnityHandler.post(() -> setLogLevel(403));
            if (mRunnable != null) {
                mUnityHandler.post(mRunnable);
            }
        }
    }

    @Override
    public void initRecorder(int audioSource, int videoSource, String outputFormat) {

    }

    @Override
    public void initRes(String resId) {
        // Without a handler the callback is deferred rather than dropped, which sets it apart from
        // the notify methods.
        if(mUnityHandler == null){
            mRunnable = () -> {
                onInitResourceCallback(resId);
            };
        }else{
            mUnityHandler.post(() -> {
                onInitResourceCallback(resId);
            });
        }
    }

    @Override
    public void notifyBluetoothSwitchStatus() {
        if(mUnityHandler != null){
            mUnityHandler.post(() -> {
                // The Bluetooth status is read when the Runnable runs on the handler thread, not
                // when notify is called; the same holds for the location status below.
                onBluetoothSwitchStatus(getBluetoothStatus());
            });
        }
    }

    @Override
    public void notifyCrossStairArrive() {
        if(mUnityHandler != null){
            mUnityHandler.post(() -> {
                onCrossStairArrive();
            });
        }
    }

    @Override
    public void notifyLocationRequestResult(int errorId, String message) {
        if(mUnityHandler != null){
            mUnityHandler.post(() -> {
                onCloudLocationRequestResult(errorId, message);
            });
        }
    }

    @Override
    public void notifyLocationSwitchStatus() {
        if(mUnityHandler != null){
            mUnityHandler.post(() -> {
                onLocationSwitchStatus(getLocationSwitchStatus());
            });
        }
    }

    /**
     * Calls setPermissionResult directly on the caller's thread instead of posting it to the
     * handler.
     */
    public void notifyPermissionResult(String permission, int ret){
        // 结果映射： 0 -> 2，小于 -1 -> 3，其他 -> 1
        int retCode = -1;
        // The mapped strings are distinct, so the first match is the only one. Example: CAMERA
        // with ret -1 gives key 1 and retCode 1; a permission not in the map sends nothing.
        for (Map.Entry<Integer,String> entryItem : permissionTypeMap.entrySet()) {
            if(entryItem.getValue().equals(permission)){
                if(ret < -1){
                    retCode = 3;
                }else if(ret == 0){
                    retCode = 2;
                }else {
                    retCode = 1;
                }
                setPermissionResult(entryItem.getKey(), retCode);
                break;
            }
        }
    }

    @Override
    public void notifyUnityEndNavigation() {
        if(mUnityHandler != null){
            mUnityHandler.post(() -> {
                onEndNavigation();
            });
        }
    }

    @Override
    public void notifyUnityExitMainUi() {
        if(mUnityHandler != null){
            mUnityHandler.post(() -> {
                onExitMainUi();
            });
        }
    }

    @Override
    public void notifyUnityReCloudLocation() {
        if(mUnityHandler != null){
            mUnityHandler.post(() -> {
                onReCloudLocation();
            });
        }
    }

    @Override
    public void notifyUnityStartRecordVideo() {
        if(mUnityHandler != null){
            mUnityHandler.post(() -> {
                onStartRecordVideo();
            });
        }
    }

    @Override
    public void notifyUnityStopRecordVideo() {
        if(mUnityHandler != null){
            mUnityHandler.post(() -> {
                onStopRecordVideo();
            });
        }
    }

    @Override
    public void notifyUnityTakePhotoShot() {
        if(mUnityHandler != null){
            mUnityHandler.post(() -> {
                onTakePhotoShot();
            });
        }
    }

    /**
     * The recognition listener calls this, and posting hands the result to the handler thread
     * before the native callback runs; result is null after a recognition error.
     */
    @Override
    public void onAudioRecognitionResult(String result) {
        if(mUnityHandler != null){
            mUnityHandler.post(() -> {
                onAudioRecognitionResultCallback(result);
            });
        }
    }
    /**
     * These native entry points are reached through Runnables posted on mUnityHandler, except
     * setPermissionResult, which is called directly, and setLogLevel, which initHandler posts.
     */
    public native void onAudioRecognitionResultCallback(String result);
    public native void onBluetoothSwitchStatus(int status);
    public native void onClose();
    public native void onCloudLocationRequestResult(int errorId, String message);
    public native void onCrossStairArrive();

    @Override
    public void onDrawFrame(int i, long l) {

    }

    public native void onEndNavigation();
    public native void onExitMainUi();
    public native void onInitResourceCallback(String resId);
    public native void onLocationSwitchStatus(int status);
    public native void onReCloudLocation();
    public native void onStartNavigation(int type, String data);
    public native void onStartRecordVideo();
    public native void onStopRecordVideo();
    public native void onTakePhotoShot();

    @Override
    public void recordStop() {

    }

    @Override
    public void requestBluetoothSwitch() {
        if(permissionCallback != null){
            permissionCallback.requestBluetoothSwitch();
        }
    }

    @Override
    public void requestLocationSwitch() {
        if(permissionCallback != null){
            permissionCallback.requestOpenGpsSwitch();
        }
    }

    @Override
    public void requestPermissionAccess(int i) {
        String permission = permissionTypeMap.get(i);
        if(permission != null){
            if(permissionCallback != null){
                permissionCallback.requestPermissionAccess(permission);
            }
        }
    }

    @Override
    public void saveMediaFile(String fileName, int mediaType) {
        // Passes the name, type and host Context unchanged to MediaSaveUtil.
        MediaSaveUtil.saveMediaFile(mContext,fileName,mediaType);
    }

    private AudioRecognitionApi mAudioApi;
    /**
     * Volatile so that start and stop calls made from different threads see the latest flag value.
     */
    private volatile boolean isRecording = false;

    @Override
    public void setAudioRecognitionKey(String appKey, String secMsg) {
        // Passes the key strings to the recognizer without checking them.
        mAudioApi.setKeys(appKey, secMsg);
    }

    // 设置日志等级
    public native void setLogLevel(int level);
    @Override
    public void setMapUiVisibility(int visibility) {
        // Has an effect only when the Context implements IUnity; otherwise the request is ignored.
        if(mContext instanceof IUnity){
            ((IUnity)mContext).setMapUiVisibility(visibility);
        }
    }

    public native void setPermissionResult(int permissionType, int result);

    /**
     * Replaces any earlier callback, and passing null turns off all later permission and switch
     * requests.
     */
    public void setRequestPermissionCallback(RequestPermissionCallback callback){
        this.permissionCallback = callback;
    }

    @Override
    public void startAudioRecord() {
        // A second start while the flag is set is ignored, so recognition is not started twice.
        if (isRecording) {
            return;
        }
        isRecording = true;
        mAudioApi.startRecognition(mContext);
    }

    @Override
    public void startNavigation(int type, String data) {
        // Like the other notify methods, this drops the navigation request if initHandler has not
        // run yet.
        if(mUnityHandler != null){
            mUnityHandler.post(() -> {
                onStartNavigation(type,data);
            });
        }
    }

    @Override
    public void startRecording() {

    }

    @Override
    public void stopAudioRecord() {
        // Clears the flag and stops the recognizer even if it was never started, so a later start
        // is always accepted.
        isRecording = false;
        mAudioApi.stopRecognition(mContext);
    }

    @Override
    public void stopRecording() {
        // Calls the Context's recordStop, not this class's own recordStop, which does nothing.
        if (mContext instanceof IUnity) {
            ((IUnity) mContext).recordStop();
        }
    }

    @Override
    public void takeMedia(String saveFilePath, boolean isPhoto) {
        // The path and photo flag go to the host only when the Context implements IUnity.
        if(mContext instanceof IUnity){
            ((IUnity)mContext).takeMedia(saveFilePath,isPhoto);
        }
    }
}
