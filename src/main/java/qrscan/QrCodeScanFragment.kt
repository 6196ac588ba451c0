/*
 * Scans QR codes from the camera or from a gallery image and routes each result: text containing a
 * fixed share-link prefix opens a scene directly, and any other text goes to QrScanViewModel,
 * whose LiveData then drives a download and finally opens the AR product. Camera permission is
 * checked on every onStart, with an explanatory sheet shown until the view model records that the
 * user tapped through it. Gallery access needs storage permission, handled through
 * requestPermissions and onRequestPermissionsResult. Binding is set in onCreateView and viewModel
 * in onViewCreated, so both exist before onStart and the observers run.
 */
package qrscan

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.http.base.BaseRepository
import com.talvaro.arworld.preview.http.base.ModuleFrom
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.insight.comlibs.utils.FileUtil
import app.quaberio.ArLauncher
import app.analytics.EventParamsBuilder
import app.core.ArAppHelper
import app.core.DeviceIdentity
import app.core.FileUtils
import app.core.StatusBarHelper
import app.core.ToastHelper
import app.dialog.ConfirmBottomSheetDialog
import app.dialog.SimpleBottomSheetDialog
import app.dialog.SimpleDialog
import app.log.DownloadStatus
import app.preview.home.BackPressHandler
import app.preview.home.PreviewViewModelFactory
import app.viewbinding.FragmentScanBinding
import java.io.File

/**
 * Implementing QRCodeView.Delegate routes scanner callbacks here, and implementing
 * ActivityResultCallback makes pickImageLauncher deliver its results to onActivityResult.
 */
class QrCodeScanFragment : Fragment(), QRCodeView.Delegate, BackPressHandler, ActivityResultCallback<ActivityResult> {
    private val TAG = "QrCodeScanFragment"
    private lateinit var binding: FragmentScanBinding
    private lateinit var viewModel: QrScanViewModel
    /**
     * Request code for the storage permission request in onPickPhotoClick;
     * onRequestPermissionsResult compares against the same value 2 written as a literal.
     */
    private val requestCode = 2

    /**
     * Launchers are registered during construction because the Activity Result API requires
     * registration before the fragment reaches STARTED.
     */
    private val pickImageLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this)

    private val cameraPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) {
                onCameraPermissionResult(it)
            }

    private fun onCameraPermissionResult(it: Boolean) {
        // On denial the sheet offers two ways out: open this app's system settings page, or leave
        // the screen through the activity's back handling.
        if (it) {
            // Permission granted
            binding.zxingview.startSpotAndShowRect()
        } else {
            // Permission not granted
            ConfirmBottomSheetDialog(
                            requireContext(),
                            "相机权限申请被拒绝",
                            "用于扫描加载AR内容的二维码，请在系统设置为山海镜打开相机访问权限。",
                            { openAppSettings(it) }) { this.onDenyClick(it) }
                    .apply {
                        initViews()
                        show()
                    }
        }
    }

    private fun onDenyClick(it: View) {
        requireActivity().onBackPressed()
    }

    private fun openAppSettings(it: View) {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // A package URI with this app's package name makes the settings screen open this app's
            // details page.
            val uri = Uri.fromParts("package", requireContext().packageName, null)
            data = uri
            startActivity(this)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentScanBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs in onDestroy rather than onDestroyView, using the binding still held from
        // onCreateView.
        binding.zxingview.onDestroy()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 2) {
            // Only the first result is checked because only one permission is requested; an empty
            // array, as from an interrupted request, counts as denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery()
            } else {
                showToast("权限禁止，无法打开相册")
            }
        }
    }

    private fun pickImageFromGallery(){
        val pickPhoto = Intent(Intent.ACTION_PICK)
        pickPhoto.action  = Intent.ACTION_PICK
        pickPhoto.type = "image/*"
        pickImageLauncher.launch(pickPhoto)
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start, so returning from system settings with the permission now
        // granted takes the else branch.
        val hasCameraPermission = DeviceIdentity.hasPermission(requireContext(),android.Manifest.permission.CAMERA)
        if (!hasCameraPermission) {
            binding.zxingview.hiddenScanRect()
            // If the user already tapped through the explanatory sheet, the system request is
            // launched directly; otherwise the sheet comes first and its button sets the flag and
            // then requests.
            if (viewModel.isCameraPermissionRequested()) {
                // 未授权，申请授权(从相册选择二维码便无需相机权限)
                cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
            } else {
                SimpleBottomSheetDialog(requireContext(),
                        {
                            onRequestCameraClick(it)
                        }).apply {
                    initLayout(R.layout.camera_qrscan_window)
                    show()
                }
            }
        } else {
            // 已授权，开启扫描相机和识别处理
            binding.zxingview.startCamera()
            binding.zxingview.startSpotAndShowRect()
        }
    }

    private fun onRequestCameraClick(it : View) {
        // Set before launching so later onStart calls skip the sheet.
        viewModel.setCameraPermissionRequested(true)
        cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel =
                ViewModelProviders.of(this, PreviewViewModelFactory())
                        .get(QrScanViewModel::class.java)
        StatusBarHelper.applyTo(requireActivity(), binding.qrBackIv)
        binding.zxingview.setDelegate(this)
        // The observers are bound to viewLifecycleOwner, so they stop delivering once the view is
        // destroyed.
        viewModel.scanProduct().observe(viewLifecycleOwner) { retryDownload(it) }
        viewModel.product.observe(viewLifecycleOwner) { updateDownloadProgress(it) }
        viewModel.scanError().observe(viewLifecycleOwner) { handleScanError(it) }

        binding.zxingAccessPhotoIv.setOnClickListener { onPickPhotoClick(it) }
        binding.qrBackIv.setOnClickListener { onBackClick(it) }
        // Keeps the back button drawn above the scanner view.
        binding.qrBackIv.bringToFront()
    }

    override fun onStop() {
        super.onStop()
        binding.zxingview.stopCamera()
    }

    private  fun updateDownloadProgress(it: ArProduct?) {
        it ?:return
        // This is triggered by changes to product but reads its state from scanProduct. On
        // DOWNLOADED it sets source to 2, opens the product as coming from QRSCAN and hides the
        // loading overlay.
        if (viewModel.scanProduct().value?.status == DownloadStatus.DOWNLOADED) {
            viewModel.scanProduct().value!!.source = 2
            ArLauncher.openProduct(ModuleFrom.QRSCAN, viewModel.scanProduct().value!!)
            binding.loading.visibility = View.GONE
        } else if (viewModel.scanProduct().value?.status == DownloadStatus.DOWNLOADING) {
            // For example, a progress of 40 gives "载入 40%"; the %% is a literal percent sign.
            binding.loadingProgress.text = String.format("载入 %s%%", viewModel.scanProduct().value?.progress)
        }
    }

    private  fun retryDownload(it: ArProduct?) {
        it ?:return
        // Every newly scanned product is forced to RE_DOWNLOAD before the download starts, and the
        // overlay stays visible until updateDownloadProgress sees DOWNLOADED.
        it.status = DownloadStatus.RE_DOWNLOAD
        viewModel.startDownload( it)
        binding.loading.visibility = View.VISIBLE
    }

    private fun handleScanError(it: Result.Error?) {
        it ?:return
        binding.zxingview.stopSpot()
        // The login prompt is shown even when the fragment is not resumed; other errors fall back
        // to a default message when msg is null or empty and are shown only while resumed.
        if (it.exception is BaseRepository.TokenInvalidException) {
            showScanDialog("请登录后重试", "预览码，审核码仅注册用户使用", "好的")
            return
        }
        var msg = it.msg
        if (TextUtils.isEmpty(msg)) {
            msg = "识别失败"
        }
        if (isResumed) showScanDialog("不支持的二维码", "请扫描内容分享码，预览码，审核码。\n$msg", "好的")
    }

    override fun onScanQRCodeSuccess(result: String?) {
        Log.d(TAG, "onScanQRCodeSuccess: $result")
        // A null or empty result shows a toast and restarts spotting only while resumed, so such callbacks
        // are dropped after a pause.
        if (TextUtils.isEmpty(result)) {
            if (isResumed) {
                showToast("无效的二维码")
                binding.zxingview.startSpot()
            }
        } else {
            // Text with the fixed share-link prefix never reaches the view model: it opens a scene
            // from its cid query parameter, and a link without cid does nothing.
            if (result!!.contains("https://app.example/application/html/share/viewer.html?cid=")) {
                var cid: String? = Uri.parse(result).getQueryParameter("cid")
                if (cid != null) {
                    ArLauncher.openScene(cid, null, 1)
                }
            } else {
                viewModel.handleScanResult(result)
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastHelper.makeToast(requireContext(), "相机无法打开", Toast.LENGTH_SHORT).show()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    private fun showScanDialog(title1: String, title2: String, btnTxt: String) {
        SimpleDialog(requireContext(), title1, title2, btnTxt).apply {
            // Dismissing any scan dialog restarts spotting, the same call made after an
            // empty result.
            setOnDismissListener { onScanDialogDismissed() }
            show()
        }
    }

    private fun onScanDialogDismissed() {
        binding.zxingview.startSpot()
    }

    private fun showToast(string: String) {
        // Uses the application as the toast context, so a toast also shows once the fragment has
        // left its activity.
        ToastHelper.makeToast(PreviewApplication.application!!, string, Toast.LENGTH_SHORT).show()
    }


    override fun onActivityResult(result: ActivityResult?) {
        // A cancelled picker returns no data, so nothing happens.
        if (result != null && result.data != null) {
            handlePickedImage(result.data!!)
        }
    }

    private fun handlePickedImage(imageData: Intent) {
        if (imageData.data == null) {
            showToast("未找到图片路径")
            return
        }
        // The picked content URI is turned into a file path before being handed to the scanner
        // view's decodeQRCode.
        val imagePath = FileUtil.getFilePathByUri(context, imageData.data)
        binding.zxingview.decodeQRCode(imagePath)
    }

    fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    fun onPickPhotoClick(view: View) {
        // The tap is tracked before the permission check, so it counts even when permission still
        // has to be requested.
        PreviewApplication.firebaseAnalytics?.logEvent("scan_photo", EventParamsBuilder().params)
        val hasAccessStoragePermission =
                DeviceIdentity.hasPermission(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (hasAccessStoragePermission) {
            pickImageFromGallery()
        } else {
            requestPermissions(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
        }
    }

    override fun onBackPressed(): Boolean {
        // Every back press deletes the qrscan subdirectory of ArAppHelper.resourceDir and returns
        // true regardless of the outcome.
        FileUtils.deleteRecursively(File(ArAppHelper.resourceDir + File.separator + "qrscan"))
        return true
    }
}
