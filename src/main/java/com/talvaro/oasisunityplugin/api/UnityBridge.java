/*
 * A process-wide singleton that connects Unity and the Android side. Nearly every call is
 * forwarded to an IUnityPluginImpl that iniContext creates. iniContext must therefore run before
 * any other method, since the forwarding methods dereference mPluginImpl without a check.
 * iniContext also starts the shared orientation listener, which destroy stops, and the bridge
 * keeps the player and an optional upload callback alongside the implementation.
 */
package com.talvaro.oasisunityplugin.api;

import android.content.Context;
import android.os.Handler;

import com.talvaro.oasisunityplugin.api.impl.IUnityPluginImpl;
import com.talvaro.oasisunityplugin.api.impl.UnityBridgeImpl;
import com.talvaro.oasisunityplugin.callback.UploadFilesCallback;
import com.talvaro.oasisunityplugin.utils.OrientationUtil;
import com.netease.insightar.ar.callback.RequestPermissionCallback;
import com.netease.insightar.view.InsightARUnityPlayer;

/**
 * 与unity通信桥梁类
 */
public class UnityBridge {


    /**
     * Assigned only in iniContext and always as a UnityBridgeImpl. That is why the casts in the
     * permission methods succeed once the bridge is initialized.
     */
    private IUnityPluginImpl mPluginImpl;
    private InsightARUnityPlayer mInsightARPlayer;

    private UnityBridge(){}

    public static UnityBridge getInstance(){
        // The holder idiom creates the instance on first access to UnityBridgeHolder, and JVM
        // class initialisation makes that creation happen once.
        return UnityBridgeHolder.instance;
    }

    public static class UnityBridgeHolder{
        private static final UnityBridge instance = new UnityBridge();

        private UnityBridgeHolder(){}
    }

    /**
     * Optional. CommonDataRequest drops requests while this is null.
     */
    private UploadFilesCallback uploadFilesCallback; //公共数据上传


    // ---------------------------以下为暴露unity调用的方法-------------------------


    private void requestLocationSwitch(){
        mPluginImpl.requestLocationSwitch();
    }

    private int getLocationSwitchStatus(){
        return mPluginImpl.getLocationSwitchStatus();
    }

    private void requestBluetoothSwitch(){
        mPluginImpl.requestBluetoothSwitch();
    }

    private int getBluetoothStatus(){
        return mPluginImpl.getBluetoothStatus();
    }

    /**
     * Returns the player stored by iniContext, which is null if iniContext has not run.
     */
    private InsightARUnityPlayer initHandler(){
        mPluginImpl.initHandler();
        return  mInsightARPlayer;
    }

    public void destroy(){
        // Only stops orientation updates. It leaves mPluginImpl and the player in place, unlike
        // close, which goes to the implementation.
        OrientationUtil.getInstance().disableListener();
    }

    // ---------------------------以下为暴露Unity方法----------------------------------------------

    // 初始化环境
    public void iniContext(Context context, InsightARUnityPlayer player) {
        // Each call replaces the implementation with a new one for the given context, and any
        // state held by the old one is not carried over.
        mPluginImpl = new UnityBridgeImpl(context);
        mInsightARPlayer = player;
        OrientationUtil.getInstance().initOrientationEventListener(context);
        OrientationUtil.getInstance().enableListener();
    }

    public void close(){
        mPluginImpl.close();
    }



    // 获取空间权限信息
    public int getPermissionAccess(int type){
        return mPluginImpl.getPermissionAccess(type);
    }

    // 请求空间权限
    public void requestPermissionAccess(int type){
        mPluginImpl.requestPermissionAccess(type);
    }



    // 开始音频录制
    public void activeAudioRecording(){
        mPluginImpl.startAudioRecord();
    }

    // 关闭音频录制
    public void closeAudioRecording(){
        mPluginImpl.stopAudioRecord();
    }

    // 通知unity开始录制视频
    public void notifyUnityStartRecordVideo(){
        mPluginImpl.notifyUnityStartRecordVideo();
    }

    public void notifyUnityStopRecordVideo(){
        mPluginImpl.notifyUnityStopRecordVideo();
    }

    public void notifyUnityTakePhotoShot(){
        mPluginImpl.notifyUnityTakePhotoShot();
    }

    // 设置语音识别的key和secret
    public void setAudioRecognitionKey(String key, String secret){
        mPluginImpl.setAudioRecognitionKey(key, secret);
    }

    // 设置是否有UI显示
    public void setMapUiVisibility(int visibility){
        mPluginImpl.setMapUiVisibility(visibility);
    }

    // 初始化录制，只使用文件名，mediaType和sizeLevel未使用
    public void initRecorder(int mediaType, int sizeLevel, String filename){
        // takeMedia is called with false, and startRecord and stopRecord then drive the recording.
        mPluginImpl.takeMedia(filename, false);
    }

    public void startRecord() {
        mPluginImpl.startRecording();//开始录制
    }

    public void stopRecord() {
        mPluginImpl.stopRecording();
    }


  //-------------------------------------导航相关----------------------------------------------------
  
    // 请求结束导航
    public void exitNavigation(){
        mPluginImpl.exitNavigation();
    }
    
    // unity请求开启导航
    public void startNavigation(int settingType, String key) {
        mPluginImpl.startNavigation(settingType, key);
    }

    // unity请求结束导航
    public void endNavigation(){
        // Unlike exitNavigation, this forwards to the implementation's notify-Unity path.
        mPluginImpl.notifyUnityEndNavigation();
    }

    // 通知跨楼梯到达
    public void notifyCrossStairArrive(){
        mPluginImpl.notifyCrossStairArrive();
    }

    //---------------------------------回调的方法---------------------------------
    public void notifyLocationRequestResult(int code, String msg) {
        mPluginImpl.notifyLocationRequestResult(code, msg);
    }

    public void setGpSwitchResult() {
        // Despite the setter name, no value is passed: the implementation reads and reports the
        // location switch status itself.
        mPluginImpl.notifyLocationSwitchStatus();
    }

    public void setBluetoothSwitchResult() {
        mPluginImpl.notifyBluetoothSwitchStatus();
    }


    //---------------------------------重定位---------------------------------

    public void notifyUnityReCloudLocation(){
        mPluginImpl.notifyUnityReCloudLocation();
    }


    // ---------------------------------回调渲染的纹理id------------------------

    public void onNewFrame(int textureId, long timestamp){
        // Forwards each rendered texture id with its timestamp to the implementation's
        // onDrawFrame.
        mPluginImpl.onDrawFrame(textureId, timestamp);
    }

    public Handler getHandler(){
        return mPluginImpl.getHandler();
    }

    public void notifyUnityExitMainUi(){
        mPluginImpl.notifyUnityExitMainUi();
    }

    //---------------------------------媒体录制保存------------------------
    public void saveMedia(String filePath, int resultCode) {
        mPluginImpl.saveMediaFile(filePath, resultCode);
    }

    //---------------------------------权限----------------------------------
    public void setPermissionResult(String permission, int result){
        ((UnityBridgeImpl)mPluginImpl).notifyPermissionResult(permission, result);
    }

    /**
     * Casts to UnityBridgeImpl because this method is not on IUnityPluginImpl, and so needs
     * iniContext to have run.
     */
    public void setRequestPermissionCallback(RequestPermissionCallback callback){
        ((UnityBridgeImpl)mPluginImpl).setRequestPermissionCallback(callback);
    }


    public void initResourceCallback(String resourcePath) {
        mPluginImpl.initRes(resourcePath);
    }
    
    public void setUploadFilesCallback(UploadFilesCallback uploadFilesCallback){
        // Replaces any earlier callback, and null turns off uploads.
        this.uploadFilesCallback = uploadFilesCallback;
    }
    
    public void CommonDataRequest(String path ,int type){
        // The type argument is ignored. Only the path reaches the callback, and nothing happens
        // without one.
        if(uploadFilesCallback!=null){
            uploadFilesCallback.uploadFile(path);
        }
    }
    
    
}
