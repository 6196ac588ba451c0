/*
 * Hosts a full-screen AR view that shows the scene named by the intent extras. onCreate sets the
 * orientation, keeps the system bars hidden, inflates the binding and creates the AR view. It then
 * starts the scene at once if four permissions are already held; otherwise it asks for them and
 * continues in onRequestPermissionsResult. Each lifecycle callback is forwarded to the AR view.
 * The result listener is registered from onStart to onStop, and a 3D event of type 101 closes the
 * activity.
 */
package app.quaberio

import android.Manifest
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.core.DeviceIdentity
import app.core.ToastHelper
import app.viewbinding.ActivityNativeLargeSceneBinding
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.home.data.model.GeoPosition
import com.netease.insightar.EzArInsight4Unity
import com.netease.insightar.callback.OnArInsightResultListener
import com.netease.insightar.entity.EzArAlgResult
import com.netease.insightar.entity.EzArRenderResult
import com.netease.insightar.entity.message.IAr3dEventMessage
import com.netease.insightar.exception.ArResourceNotFoundException

class NativeLargeScaleSceneActivity : AppCompatActivity(), OnArInsightResultListener {

    companion object {
        /**
         * Sets the cloud relocation address first, when one is given, and then asks the view to
         * show the scene. A missing resource is caught, logged and reported with a toast, and the
         * activity stays open.
         */
        private fun NativeLargeScaleSceneActivity.showArView(position: GeoPosition?, cloudRelocUrl: String?, activity: NativeLargeScaleSceneActivity, id: String, destFilePath: String) {
            try {
                cloudRelocUrl?.let { EzArInsight4Unity.setCloudLocAddress(it) }
                binding.arView.doArShowView(id, destFilePath)
            } catch (e: ArResourceNotFoundException) {
                e.printStackTrace()
                ToastHelper.makeToast(activity, "AR显示异常...", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Reapplies the immersive flags only when the fullscreen bit has been cleared. For
         * example, i = 0, which happens when the bars reappear, restores them, while a value that
         * has SYSTEM_UI_FLAG_FULLSCREEN set leaves the flags as they are.
         */
        private fun View.keepImmersive(i: Int) {
            if (i and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }
    }

    lateinit var binding: app.viewbinding.ActivityNativeLargeSceneBinding
    /**
     * Matched against requestCode in onRequestPermissionsResult, so results of other requests are
     * ignored.
     */
    private val REQUEST_CODE_PERMISSIONS = 1

    /**
     * Both id and destFilePath are required. If either is missing, the user sees a toast and the
     * activity closes. cloudRelocUrl and centroid are optional. Showing the scene is posted to the
     * AR view so that it runs after the current UI pass.
     */
    private fun NativeLargeScaleSceneActivity.startFromIntent() {
        val id = intent.getStringExtra("id")
        val destFilePath = intent.getStringExtra("destFilePath")
        val cloudRelocUrl = intent.getStringExtra("cloudRelocUrl")

        if (id != null && destFilePath != null) {
            val position = intent.getParcelableExtra<GeoPosition>("centroid") as GeoPosition?
            binding.arView.post { showArView(position, cloudRelocUrl, this@NativeLargeScaleSceneActivity, id, destFilePath) }
        } else {
            ToastHelper.makeToast(this, "传入参数为空", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Called from both onCreate and onResume. Each call replaces the earlier listener on the decor
     * view instead of adding a second one.
     */
    private fun setupSystemUiListener() {
        val decorView = window.decorView
        decorView.setOnSystemUiVisibilityChangeListener {
            decorView.keepImmersive(it)
        }
    }

    override fun on3dEventMessage(message: IAr3dEventMessage?) {
        // Only type 101 has an effect, which is to finish the activity. A null message and every
        // other type are ignored.
        when (message?.type()) {
            101 -> {
                finish()
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate. Values 1 and 2 lock portrait and 3 and 4 lock landscape.
        // Any other value, including the default 0, leaves the orientation unchanged.
        when (intent.getIntExtra("orientation", 0)) {
            1, 2 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            3, 4 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        super.onCreate(savedInstanceState)

        setupSystemUiListener()

        binding = app.viewbinding.ActivityNativeLargeSceneBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // All four permissions must already be granted for the scene to start without a prompt.
        val hasPermissionCamera = DeviceIdentity.hasPermission(this, Manifest.permission.CAMERA)
        val hasPermissionWRITE_EXTERNAL_STORAGE = DeviceIdentity.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val hasPermissionFINE_LOCATION = DeviceIdentity.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val hasPermissionRECORD_AUDIO = DeviceIdentity.hasPermission(this, Manifest.permission.RECORD_AUDIO)

        // Created before the permission outcome is known, so the later lifecycle calls always act
        // on a created view, even while the permission dialog is open.
        binding.arView.create()

        if (hasPermissionCamera && hasPermissionWRITE_EXTERNAL_STORAGE && hasPermissionFINE_LOCATION && hasPermissionRECORD_AUDIO) {
            //如果权限已授予直接走后续流程
            startFromIntent()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO), REQUEST_CODE_PERMISSIONS)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.arView.destroy()
    }

    override fun onPause() {
        super.onPause()
        binding.arView.pause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only camera and fine location decide whether to go on. A refused storage or audio
        // permission does not stop startFromIntent, and a refused camera or location permission
        // closes the activity.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            var hasPermission = true
            if (!DeviceIdentity.hasPermission(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, "你拒绝了相机权限", Toast.LENGTH_LONG).show()
                hasPermission = false
            }
            if (!DeviceIdentity.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(this, "你拒绝了位置权限", Toast.LENGTH_LONG).show()
                hasPermission = false
            }
            if (hasPermission) {
                startFromIntent()
            } else {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setupSystemUiListener()
        binding.arView.resume()
    }

    /**
     * Registration here is paired with unregistration in onStop, so results arrive only while the
     * activity is started.
     */
    override fun onStart() {
        super.onStart()
        binding.arView.start()
        binding.arView.registerArInsightResultListener(this)
    }

    override fun onStop() {
        super.onStop()
        binding.arView.stop()
        binding.arView.unregisterArInsightResultListener(this)
    }

    /**
     * Engine and render results are only printed to standard output.
     */
    override fun onArEngineResult(result: EzArAlgResult?) {
        println("onArEngineResult:$result")
    }

    override fun onArRenderResult(result: EzArRenderResult?) {
        println("onArRenderResult:$result")
    }

}
