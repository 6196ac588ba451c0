/*
 * Stand-in for the AR engine's native libraries (libAREngine.so and libARRender.so, the engine
 * and its Unity renderer bridge, not served by any registry). It defines every native method the
 * Java side declares (InsightARUnityPlayer's i3d* calls into the renderer, UnityBridgeImpl's calls
 * into the Unity plug-in, CameraInterface's frame and camera callbacks), and each does nothing:
 * there is no engine or renderer behind them, so no result comes back from this side.
 * build/prepare.sh compiles it with the machine's gcc into target/native/libAREngine.so (and a
 * copy named libARRender.so); the tests' java.library.path points there, so SoLibraryLoader's
 * System.loadLibrary finds it.
 */
#include <jni.h>
#include <stddef.h>

/* com.netease.insightar.view.InsightARUnityPlayer */
JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dNotifyNavigationEnd(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dNotifyCheckAndDownloadScene(JNIEnv *env, jobject self, jstring arg1) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dInitTcpContext(JNIEnv *env, jobject self, jstring arg1, jstring arg2, jstring arg3, jstring arg4, jint arg5, jint arg6, jint arg7) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dSendHeartbeat(JNIEnv *env, jobject self, jstring arg1) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dRestoreTcpContext(JNIEnv *env, jobject self, jstring arg1, jstring arg2) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dSetRendererDownloadComplete(JNIEnv *env, jobject self, jstring requestId, jstring arg2, jstring arg3) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dSetRendererDownloadProgress(JNIEnv *env, jobject self, jstring requestId, jfloat arg2, jstring arg3) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dSetRendererDownloadError(JNIEnv *env, jobject self, jstring requestId, jstring arg2, jstring arg3, jstring arg4) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dSetRequestResult(JNIEnv *env, jobject self, jstring requestId, jstring arg2, jstring arg3, jstring arg4, jlong arg5) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dSetCloudPlaybackRequestResult(JNIEnv *env, jobject self, jstring arg1) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dSetCurrentLocation(JNIEnv *env, jobject self, jstring arg1, jlong arg2) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dSetArCodeInfo(JNIEnv *env, jobject self, jstring arg1, jboolean arg2, jstring arg3, jstring arg4) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dDoStringNaive(JNIEnv *env, jobject self, jstring arg1) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dSetNavigationDestination(JNIEnv *env, jobject self, jstring destination) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dSetNavigationPathData(JNIEnv *env, jobject self, jstring dest) {
}

JNIEXPORT jstring JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dRegisterNative(JNIEnv *env, jobject self, jstring requestId) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dSetSensorRequestResult(JNIEnv *env, jobject self, jstring arg1) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dSetTcpConnectStatus(JNIEnv *env, jobject self, jint arg1, jstring arg2, jlong arg3) {
}

JNIEXPORT jstring JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dSetTcpReceiveData(JNIEnv *env, jobject self, jbyteArray arg1, jlong arg2) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_netease_insightar_view_InsightARUnityPlayer_i3dSetThirdApiRequestResult(JNIEnv *env, jobject self, jstring thirdKey, jstring arg2, jstring arg3, jlong arg4) {
}

/* com.talvaro.oasisunityplugin.api.impl.UnityBridgeImpl */
JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_onAudioRecognitionResultCallback(JNIEnv *env, jobject self, jstring result) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_onBluetoothSwitchStatus(JNIEnv *env, jobject self, jint status) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_onClose(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_onCloudLocationRequestResult(JNIEnv *env, jobject self, jint errorId, jstring message) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_onCrossStairArrive(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_onEndNavigation(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_onExitMainUi(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_onInitResourceCallback(JNIEnv *env, jobject self, jstring resId) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_onLocationSwitchStatus(JNIEnv *env, jobject self, jint status) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_onReCloudLocation(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_onStartNavigation(JNIEnv *env, jobject self, jint type, jstring data) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_onStartRecordVideo(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_onStopRecordVideo(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_onTakePhotoShot(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_setLogLevel(JNIEnv *env, jobject self, jint level) {
}

JNIEXPORT void JNICALL Java_com_talvaro_oasisunityplugin_api_impl_UnityBridgeImpl_setPermissionResult(JNIEnv *env, jobject self, jint permissionType, jint result) {
}

/* com.netease.insightar.input.CameraInterface */
JNIEXPORT void JNICALL Java_com_netease_insightar_input_CameraInterface_onCameraOpenedNative(JNIEnv *env, jobject self, jfloat fovX, jint previewWidth, jint previewHeight, jint dataWidth, jint dataHeight, jint orientation, jint pixelFormat) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_input_CameraInterface_onCameraChangedNative(JNIEnv *env, jobject self, jfloat fovX, jint previewWidth, jint previewHeight, jint dataWidth, jint dataHeight, jint orientation, jint pixelFormat) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_input_CameraInterface_onPictureTakedNative(JNIEnv *env, jobject self, jboolean success, jstring path) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_input_CameraInterface_onCameraDisconnectedNative(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_input_CameraInterface_onCameraErrorNative(JNIEnv *env, jobject self, jint errorCode) {
}

JNIEXPORT void JNICALL Java_com_netease_insightar_input_CameraInterface_onFrameDataBufferNative(JNIEnv *env, jobject self, jobject byteBuffer, jdouble timestamp) {
}
