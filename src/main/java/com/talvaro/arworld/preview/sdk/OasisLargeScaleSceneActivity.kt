/*
 * Runs a full-screen AR scene in binding.arView. It first gets camera permission, then loads
 * content in one of two ways: by cid through the SDK's download-and-unzip callbacks, or from a
 * local path plus product JSON handed in by the launcher. The activity is itself the listener for
 * render results, capture, recording, Unity loading progress, landmark data and SDK permission
 * requests. It turns those callbacks into loading text, toasts, exit dialogs and a content_tap
 * analytics event. Lifecycle, key, touch and memory events are forwarded to arView, and script
 * messages from the scene are answered through doArExecuteScript.
 */
package com.talvaro.arworld.preview.sdk

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.dialog.ConfirmBottomSheetDialog
import app.dialog.SimpleBottomSheetDialog

import app.analytics.EventParamsBuilder
import app.quaberio.QuabeRioFragment
import app.quaberio.QrScanViewModel
import app.core.ArAppHelper
import app.core.DeviceIdentity
import app.core.JsonUtils
import app.core.NetworkUtils
import app.core.PreferenceDelegate
import app.core.ShareHelper
import app.core.ToastHelper
import app.imagecache.LoginSessionRepository
import app.viewbinding.ActivityOasisLargeSceneBinding

import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.ContentType
import com.talvaro.oasismedia.popup.ConfirmWindow
import com.talvaro.oasisunityplugin.utils.PermissionsUtil
import com.netease.insightar.EzArInsight4Unity
import com.netease.insightar.ar.callback.OnArInsightUnityLoadingCallback
import com.netease.insightar.ar.callback.RequestPermissionCallback
import com.netease.insightar.callback.OnArInsightCaptureFileSavedCallback
import com.netease.insightar.callback.OnArInsightDataCallback
import com.netease.insightar.callback.OnArInsightRecordCallback
import com.netease.insightar.callback.OnArInsightResultListener
import com.netease.insightar.entity.EzArAlgResult
import com.netease.insightar.entity.EzArLandmark
import com.netease.insightar.entity.EzArRenderResult
import com.netease.insightar.entity.message.ExecuteScript3dEventMessage
import com.netease.insightar.entity.message.IAr3dEventMessage
import com.netease.insightar.entity.message.OpenUrl3dEventMessage
import com.netease.insightar.entity.message.Share3dEventMessage
import com.netease.insightar.exception.ArResourceNotFoundException

import org.json.JSONObject

/**
 * Besides the SDK callbacks, the activity is also the RequestMultiplePermissions callback passed
 * to permissionLauncher, so onActivityResult below receives that permission map.
 */
class OasisLargeScaleSceneActivity : AppCompatActivity(), OnArInsightResultListener, OnArInsightCaptureFileSavedCallback, OnArInsightDataCallback<EzArLandmark>, OnArInsightUnityLoadingCallback, OnArInsightRecordCallback, RequestPermissionCallback, ActivityResultCallback<Map<String, Boolean>> {
    private lateinit var binding: ActivityOasisLargeSceneBinding
    /**
     * Set to true when the camera announcement sheet is tapped. While it reads false and the
     * camera is not granted, onCreate shows that sheet instead of the denied dialog.
     */
    private var cameraAnnounce: Boolean by PreferenceDelegate("ar_camera_announcement", false)
    private lateinit var rotateAnimation: Animation
    /**
     * Filled only by onNetworkDataSucc in the cid download mode; trackContentTap prefers it over
     * the view model's product.
     */
    private var landmark: EzArLandmark? = null

    private lateinit var viewModel: QrScanViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableImmersiveMode()
        binding = ActivityOasisLargeSceneBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The product LiveData drives the reference-image preview; loadQrContent fills it in cid
        // mode and setProduct fills it in local mode.
        viewModel = ViewModelProviders.of(this).get(QrScanViewModel::class.java)
        viewModel.product.observe(this, Observer { arContent: ArProduct? -> showRefIdentify(arContent) })

        val linearInterpolator = LinearInterpolator()
        // Used only by the sub-scene loading icon: showLoading(…, 1) starts it and hideLoading(1)
        // clears it.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_circle_rotate)
        rotateAnimation.interpolator = linearInterpolator

        val cameraGranted = DeviceIdentity.hasPermission(this, Manifest.permission.CAMERA)
        // Created before the permission branch because onStart, onResume and the other forwarders
        // call arView whichever branch runs.
        binding.arView.create()
        // Three cases: first visit without camera shows the announcement sheet; already announced
        // but still without camera shows the denied dialog; camera granted loads content at once.
        if (!cameraAnnounce && !cameraGranted) {
            val dialog = SimpleBottomSheetDialog(this) { view: View -> onRequestPermissionClick(view) }
            dialog.initLayout(R.layout.camera_announce_window)
            dialog.show()
        } else if (!cameraGranted) {
            showCameraPermissionDialog()
        } else {
            startArLoading()
        }
    }

    /**
     * Does nothing for a null product or a null refIdentify. For example, 1920x1080 shows the
     * landscape preview, while 1080x1920 or a square 1000x1000 shows the portrait one, since only
     * a strictly wider image counts as landscape.
     */
    private fun showRefIdentify(product: ArProduct?) {
        if (product == null) {
            return
        }
        if (product.refIdentify != null) {
            val refIdentifyWidth = product.refIdentify.refIdentifyWidth
            val refIdentifyHeight = product.refIdentify.refIdentifyHeight
            // A wide reference image goes into the landscape preview, any other into the portrait one
            if (refIdentifyWidth > refIdentifyHeight) {
                binding.loadingBgRl.visibility = View.GONE
                binding.loadingBgRlHorizontal.visibility = View.VISIBLE
                binding.loadingBgHorizontal.setImageURI(product.refIdentify.refIdentifyUrl)
            } else {
                binding.loadingBgRl.visibility = View.VISIBLE
                binding.loadingBgRlHorizontal.visibility = View.GONE
                binding.loadingBg.setImageURI(product.refIdentify.refIdentifyUrl)
            }
        }
    }

    /**
     * Receives the whole permission map, but only CAMERA decides: loading starts even if location,
     * storage or audio were refused, and a refused camera falls back to the settings dialog.
     */
    override fun onActivityResult(result: Map<String, Boolean>?) {
        val cameraGranted = DeviceIdentity.hasPermission(this, Manifest.permission.CAMERA)
        if (cameraGranted) {
            startArLoading()
        } else {
            showCameraPermissionDialog()
        }
    }

    private fun showCameraPermissionDialog() {
        // Confirm opens this app's settings page through settingsLauncher; cancel finishes the
        // activity.
        val dialog = ConfirmBottomSheetDialog(this, "相机权限申请被拒绝", "AR内容依赖相机运行呈现，请在系统设置为山海镜打开相机访问权限。", { view: View -> openAppSettings(view) }) { view: View -> finishOnCameraDenied(view) }
        dialog.initViews()
        dialog.show()
    }

    private fun finishOnCameraDenied(view: View?) {
        finish()
    }

    /**
     * Registered as a property initializer so that registration happens before the activity is
     * started, as the Activity Result API requires. On return from settings only the camera is
     * rechecked; if it is still refused the activity ends without asking again.
     */
    private val settingsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        val cameraGranted = DeviceIdentity.hasPermission(this, Manifest.permission.CAMERA)
        if (cameraGranted) {
            startArLoading()
        } else {
            finish()
        }
    }

    private fun openAppSettings(view: View) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", this.packageName, null)
        intent.setData(uri)
        settingsLauncher.launch(intent)
    }

    /**
     * The flag is set before the request is launched, so it is already true when onActivityResult
     * runs, whether or not the request is granted.
     */
    private fun onRequestPermissionClick(view: View) {
        cameraAnnounce = true
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )
        permissionLauncher.launch(permissions)
    }

    /**
     * Resolves the cid, then picks a mode: remote (no local path and no content JSON), local (both
     * present), or finish with a toast when only one of them is present.
     */
    private fun startArLoading() {
        var cid = intent.getStringExtra("key_event_id")
        // Deep-link launch: without key_event_id the cid comes from the URI's "cid" query
        // parameter, and source is set to "1" for analytics even if no cid is found.
        if (cid == null) {
            val uri = intent.data
            if (uri != null) cid = uri.getQueryParameter("cid")
            intent.putExtra("source", "1")
        }
        if (cid == null) {
            ToastHelper.makeToast(this, "传入id参数为空", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val localPath = intent.getStringExtra("key_local_path")
        val arContent = intent.getStringExtra("arContent")
        if (localPath == null &&  arContent == null) {
            // Remote mode: the landmark callbacks below drive download, unzip and loadSceneView,
            // while loadQrContent fills the product for the preview image.
            EzArInsight4Unity.loadLandmarkDataByCid(cid, this)
            viewModel.loadQrContent(cid)
        } else {
            if (localPath != null && arContent != null) {
                // product!! throws if arContent does not parse into an ArProduct.
                var product = JsonUtils.fromJson(arContent, ArProduct::class.java)
                viewModel.setProduct(product!!)
                // Posted to the view's queue, so loadArContent runs on the main thread after the
                // messages already waiting there.
                binding.arView.post({ loadArContent(arContent, cid, localPath) })
            } else {
                ToastHelper.makeToast(this, "传入参数为空", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding.arView.onConfigurationChanged(newConfig)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later reads such as trackContentTap's "source" see the new intent's
        // extras.
        setIntent(intent)
        binding.arView.onNewIntent(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1 is handled, and each permission's outcome is passed to arView by
        // name. For example, CAMERA with PERMISSION_GRANTED passes 0 through; getOrNull makes a
        // missing result count as not granted.
        if (requestCode == 1) {
            for (i in permissions.indices) {
                if (grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    // Refused with no rationale to show (asking again is blocked): report -2 instead of the grant result
                    binding.arView.setPermissionResult(permissions[i], -2)
                } else if (grantResults.isNotEmpty()) {
                    binding.arView.setPermissionResult(permissions[i], grantResults[i])
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Listeners are attached here and removed in onStop, paired with arView.start and stop;
        // the permission callback is set here and not cleared in onStop.
        binding.arView.start()
        binding.arView.registerArInsightResultListener(this)
        binding.arView.registerArInsightCaptureListener(this)
        binding.arView.registerArInsightUnityLoadingListener(this)
        binding.arView.registerArRecordListener(this)
        binding.arView.setRequestPermissionCallback(this)
    }

    override fun onResume() {
        super.onResume()
        enableImmersiveMode()
        binding.arView.resume()
    }

    override fun onPause() {
        super.onPause()
        binding.arView.pause()
    }

    override fun onStop() {
        super.onStop()
        binding.arView.stop()
        binding.arView.unregisterArInsightResultListener(this)
        binding.arView.unRegisterArInsightCaptureListener(this)
        binding.arView.unRegisterArInsightUnityLoadingListener(this)
        binding.arView.unRegisterArRecordListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.arView.destroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        binding.arView.onWindowFocusChanged(hasFocus)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.arView.lowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        binding.arView.onTrimMemory(level)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return binding.arView.injectEvent(event)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only ACTION_MULTIPLE goes straight to arView. Other key events take the normal dispatch,
        // which reaches onKeyDown or onKeyUp and from there arView.
        return if (event.action == KeyEvent.ACTION_MULTIPLE) binding.arView.injectEvent(event) else super.dispatchKeyEvent(event)
    }

    override fun onGenericMotionEvent(event: MotionEvent?): Boolean {
        return binding.arView.injectEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A first back press finishes the activity; repeats from a held back key fall through to
        // arView.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            finish()
            return false
        }
        return binding.arView.injectEvent(event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return binding.arView.injectEvent(event)
    }

    override fun on3dEventMessage(eventMessage: IAr3dEventMessage?) {
        // Routes by numeric message type: 101 finishes, 100 runs named scripts, 111 shares, 108
        // opens a URL. A null message or any other type is ignored.
        val type = if (eventMessage == null) null else eventMessage.type()
        if (type != null && type == 101) {
            finish()
        } else if (type != null && type == 100) {
            if (eventMessage is ExecuteScript3dEventMessage) {
                if (eventMessage.scriptName == "mediaPreview") {
                    // scriptDesc must be JSON holding "url" and "type", or JSONObject and the
                    // getters throw JSONException. A type of 2 is passed to the fragment as true
                    // and any other value as false, and the fragment replaces arRoot on the back
                    // stack.
                    val json = JSONObject(eventMessage.scriptDesc)
                    val url = json.getString("url")
                    val type2 = json.getInt("type")
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.arRoot, QuabeRioFragment.newInstance(url, (type2 == 2), eventMessage.identity))
                        .addToBackStack(null)
                        .commit()
                } else if (eventMessage.scriptName == "getUserInfo") {
                    // Reply for the scene: identity is copied from the request and deviceId is
                    // always added. token and ucUserId are added only for a logged-in user; an
                    // exception while reading them is printed, and any fields already put are
                    // kept.
                    val json = JSONObject()
                    json.put("identity", eventMessage.identity)
                    json.put("deviceId", DeviceIdentity.generateDeviceId())
                    if(LoginSessionRepository.currentUser != null) {
                        try{
                            json.put("token", LoginSessionRepository.currentUser!!.token)
                            val accountInfo = LoginSessionRepository.currentUser!!.accountInfo
                            if(accountInfo != null) {
                                json.put("ucUserId", accountInfo.ucUserId)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    binding.arView.doArExecuteScript(json.toString(), true)
                }
            }
        } else if (type != null && type == 111) {
            // The cast assumes every type-111 message is a Share3dEventMessage. Share types 2 and
            // 4 pass imagePath or videoPath to ShareHelper (true for the image, false for the
            // video) and are skipped when the path is null. Types 1, 3 and 5 only toast the title,
            // desc or url, and other values do nothing.
            val msg = eventMessage as Share3dEventMessage
            when (msg.type) {
                1 -> {
                    showToast("分享文本:" + msg.title, Toast.LENGTH_SHORT)
                }
                2 -> if (msg.imagePath != null) {
                    ShareHelper.shareMedia(this, "分享", msg.imagePath, true)
                }
                3 -> {
                    showToast("分享音频:" + msg.desc, Toast.LENGTH_SHORT)
                }
                4 -> if (msg.videoPath != null) {
                    ShareHelper.shareMedia(this, "分享", msg.videoPath, false)
                }
                5 -> {
                    showToast("分享url:" + msg.url, Toast.LENGTH_SHORT)
                }
            }
        } else if (type != null && type == 108) {
            // The cast assumes every type-108 message is an OpenUrl3dEventMessage.
            val openUrl3dEventMessage = eventMessage as OpenUrl3dEventMessage
            val url = openUrl3dEventMessage.openUrl
            ArAppHelper.openUri(this, url, true)
        }
    }

    /**
     * Public so callers outside this class can send the mediaPreview action for an identity back
     * to the scene, in the same JSON-to-doArExecuteScript form as the getUserInfo reply.
     */
    fun notifyMediaPreview(identity: String) {
        val json = JSONObject()
        json.put("identity", identity)
        json.put("actionId", "mediaPreview")
        binding.arView.doArExecuteScript(json.toString(), true)
    }

    override fun onCaptureFinish(savePath: String) {
        showToast("拍照路径:$savePath", Toast.LENGTH_SHORT)
    }

    override fun onCaptureError(msg: String) {
        showToast("拍照出错:$msg", Toast.LENGTH_SHORT)
    }

    override fun onRecordStart() {
        showToast("录屏开始", Toast.LENGTH_SHORT)
    }

    override fun onRecordFinish(savePath: String, thumbnailBitmap: Bitmap?) {
        showToast("录屏结束:$savePath", Toast.LENGTH_SHORT)
    }

    override fun onRecordError(errorMsg: String?) {}
    override fun onNetworkDataSucc(landmarkBean: EzArLandmark?) {
        // Kept only for analytics; the scene itself loads through the download and unzip
        // callbacks.
        landmark = landmarkBean
    }

    override fun onNetworkDataError(errorCode: Int, errorMsg: String?) {
        // Hides the main loading layout and then posts an exit dialog, so a failed landmark
        // request ends the activity once the dialog is dismissed.
        hideLoading(0)
        showErrorDialog("请求出错,code:$errorCode,msg:$errorMsg")
    }

    override fun onDownloadStart(landmarkId: String?) {
        showLoading("资源下载中...", 0)
    }

    override fun onUnzipStart(landmarkId: String?) {
        showLoading("资源解压中...", 0)
    }

    override fun onDownloadSucc(landmarkId: String?) {}
    override fun onDownloadPause(landmarkId: String?) {}
    override fun onDownloadResume(landmarkId: String?) {}
    override fun onDownloadProgress(landmarkId: String?, progress: Int) {
        // Progress 42 shows "…42%" in the main loading layout, because sceneType 0 selects the
        // main layout.
        showLoading("场景资源下载中" + progress + "%", 0)
    }

    override fun onUnzipEnd(landmarkId: String?, unzipPath: String?) {
        // A null unzipPath is treated as failure; otherwise the scene is shown from the unzipped
        // folder on the main thread.
        if (unzipPath == null) {
            showErrorDialog("解压失败，请退出重试")
        } else {
            binding.arView.post({ loadSceneView(landmarkId, unzipPath) })
        }
    }

    override fun onDownloadError(landmarkId: String?, errorCode: Int, errorMsg: String?) {
        hideLoading(0)
        showErrorDialog("资源下载异常,code:$errorCode,msg:$errorMsg")
    }

    override fun requestPermissionAccess(permission: String) {
        PermissionsUtil.with(this).addPermission(permission).initPermission()
    }

    private fun loadArContent(arContent: String?, cid: String?, localPath: String?) {
        try {
            // An optional cloud relocalisation address is set on the SDK before the content
            // response and before doArShowView.
            var cloudRelocAddress = intent.getStringExtra("cloudRelocUrl");
            if(cloudRelocAddress != null) {
                EzArInsight4Unity.setCloudLocAddress(cloudRelocAddress);
            }
            EzArInsight4Unity.setArContentResponse(arContent);
            binding.arView.doArShowView(cid, localPath)
        } catch (e: ArResourceNotFoundException) {
            e.printStackTrace()
            showToast("资源包异常...", Toast.LENGTH_SHORT)
            trackContentTap(false, "资源包异常")
            hideLoading(0)
            return
        }
        showLoading("场景资源加载中...", 0)
    }

    /**
     * Cid-mode counterpart of loadArContent. It sets no content response or cloud address and
     * shows the scene straight from the downloaded package path.
     */
    private fun loadSceneView(landmarkId: String?, destFilePath: String?) {
        try {
            binding.arView.doArShowView(landmarkId, destFilePath)
        } catch (e: ArResourceNotFoundException) {
            e.printStackTrace()
            showToast("资源包异常...", Toast.LENGTH_SHORT)
            trackContentTap(false, "资源包异常")
        }
        showLoading("场景资源加载中...", 0)
    }

    private fun showErrorDialog(msg: String) {
        // Posted so the dialog is built on the main thread even when the SDK callback that reports
        // the error arrives elsewhere.
        binding.arView.post { 
            showExitDialog(msg) }
    }

    /**
     * Any dismissal finishes the activity, including the button, which only dismisses the window.
     */
    fun showExitDialog(msg: String) {
        val window = ConfirmWindow(this, msg, "确定", "退出")
        window.setOnDismissListener { finishOnExitDialog() }
        window.show { view: View -> dismissExitWindow(window, view) }
    }

    private fun dismissExitWindow(window: ConfirmWindow, view: View) {
        window.dismiss()
    }

    private fun dismissRenderErrorWindow(window: ConfirmWindow, view: View) {
        window.dismiss()
    }

    private fun finishOnExitDialog() {
        finish()
    }

    private fun finishOnRenderError() {
        finish()
    }

    /**
     * Opens the location settings for the SDK; gpSwitchLauncher reports back to arView when that
     * screen closes.
     */
    override fun requestOpenGpsSwitch() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        gpSwitchLauncher.launch(intent)
    }

    override fun requestBluetoothSwitch() {
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        bluetoothSwitchLauncher.launch(intent)
    }

    /**
     * The result code and data are ignored; arView is only told that the settings screen returned,
     * and the Bluetooth launcher below works the same way.
     */
    private val gpSwitchLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        binding.arView.setGpSwitchResult()
    }

    private val bluetoothSwitchLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        binding.arView.setBluetoothSwitchResult()
    }

    /**
     * Passing this as the callback routes the permission map to onActivityResult.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), this)

    /**
     * States other than 2 and 3 are only printed. State 3 shows a window whose dismissal finishes
     * the activity.
     */
    override fun onArRenderResult(result: EzArRenderResult) {
        println("onArRenderResult:" + result.arState)
        // 2. 加载成功  3. 加载失败
        when (result.arState) {
            2 -> {
                println("onArRenderResult 加载成功")
                trackContentTap(true, "")
            }
            
            3 -> {
                trackContentTap(false, "内容加载失败")
                var window = ConfirmWindow(this, "内容加载失败", "退出", null)
                window.setOnDismissListener { finishOnRenderError() }
                window.show { view: View -> dismissRenderErrorWindow(window, view) }
            }
        }
    }

    /**
     * Builds and logs a content_tap event. The landmark is used first (cid mode, with sid ""),
     * then the view model product. With neither, cid is "", sid is left out and size is 0.
     */
    private fun trackContentTap(succeed: Boolean, error: String) {
        var cid = ""
        var sid: String? = null
        var packageSize: Long = 0
        if(landmark != null) {
            cid = landmark!!.landmarkId
            packageSize = landmark!!.packageSize
            sid = ""
        } else if (viewModel.product.value != null ){
            cid = "" + viewModel.product.value!!.cid
            sid = "" + viewModel.product.value!!.sid
            packageSize = viewModel.product.value!!.totalSize.toLong()
        }
        val analytics = PreviewApplication.firebaseAnalytics
        val params = EventParamsBuilder()
        params.putString("cid", cid)
        if (sid != null) {
            params.putString("sid", sid)
        }
        // Bytes to megabytes with one decimal: 5242880 gives "5.0", and 0 gives "0.0".
        params.putString("size", "%.1f".format(packageSize / 1024f / 1024f))
        // The !! throws if the launching intent carried no "source" extra.
        params.putString("source", intent.getStringExtra("source")!!)
        // networkType is "0" with no network, "1" on Wi-Fi and "98" for any other connection.
        if (!NetworkUtils.isNetworkAvailable(PreviewApplication.application!!)) {
            params.putString("networkType", "0")
        } else if (NetworkUtils.isWifiConnected(PreviewApplication.application!!)) {
            params.putString("networkType", "1")
        } else {
            params.putString("networkType", "98")
        }
        if (succeed) {
            params.putString("succeed", "1")
        } else {
            params.putString("succeed", "0")
        }
        params.putString("error", error)
        // If the analytics instance is null, nothing is logged.
        analytics?.logEvent("content_tap", params.params)
    }

    override fun onArEngineResult(result: EzArAlgResult?) {}
    override fun onUnityLoading(sceneType: Int, progress: Int) {
        // sceneType 0 gets the main-scene text; any other value gets the sub-scene text.
        if (sceneType == 0) showLoading("资源加载中" + progress + "%", sceneType) else showLoading("子场景加载中" + progress + "%", sceneType)
    }

    override fun onUnityLoadingComplete(sceneType: Int) {
        // Hides only the layout that matches sceneType before asking arView to show the map.
        hideLoading(sceneType)
        binding.arView.showMap()
    }

    /**
     * sceneType 1 uses the sub layout, and any other value uses the main layout. The spinner
     * starts only when the sub layout first becomes visible, so repeated progress calls do not
     * restart it, while the text is updated on every call.
     */
    private fun showLoading(loadingStr: String, sceneType: Int) {

        if (sceneType == 1) {
            if (binding.subLoadingLayout.visibility != View.VISIBLE) {
                binding.subLoadingLayout.visibility = View.VISIBLE
                binding.subLoadingIcon.startAnimation(rotateAnimation)
            }
            binding.subLoadingText.text = loadingStr
        } else {
            if (binding.loadingLayout.visibility == View.GONE) {
                binding.loadingLayout.visibility = View.VISIBLE
            }
            binding.loadingText.text = loadingStr
        }
    }

    private fun hideLoading(sceneType: Int) {
        if (sceneType == 1) {
            binding.subLoadingIcon.clearAnimation()
            binding.subLoadingLayout.visibility = View.GONE
        } else {
            binding.loadingLayout.visibility = View.GONE
        }
    }

    private fun enableImmersiveMode() {
        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // Whenever the system clears the FULLSCREEN bit, the listener applies the full flag set
        // again; it is installed in onCreate and again on each onResume.
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.systemUiVisibility = uiOptions
            }
        }
        decorView.systemUiVisibility = uiOptions
    }

    private fun showToast(toastText: String, interval: Int) {
        ToastHelper.makeToast(this, toastText, Toast.LENGTH_SHORT).show()
    }

    companion object Launcher {
        /**
         * Puts the cid, source, cloud address, the product as JSON, and localPath; startArLoading
         * takes the local mode only when localPath is non-null. FLAG_ACTIVITY_NEW_TASK lets a
         * non-Activity context start it.
         */
        fun startWithProduct(context: Context, productInfo: ArProduct, localPath: String?) {
            val i = Intent(context, OasisLargeScaleSceneActivity::class.java)
            i.putExtra("key_event_id", "${productInfo.cid}")
            i.putExtra("key_local_path", localPath)
            i.putExtra("source", "${productInfo.source}")
            i.putExtra("cloudRelocUrl", productInfo.cloudRelocUrl)
            i.putExtra("arContent", JsonUtils.toJson(productInfo))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        }

        /**
         * Only cid and source are read back by this class, so startArLoading takes the cid
         * download mode; contentType is added to the intent but not read here.
         */
        fun startWithCid(context: Context, cid: String?, ctType: ContentType?, source: Int) {
            val i = Intent(context, OasisLargeScaleSceneActivity::class.java)
            i.putExtra("key_event_id", cid)
            i.putExtra("source", "$source")
            if (ctType != null) {
                i.putExtra("contentType", ctType.type)
            }
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        }
    }
}
