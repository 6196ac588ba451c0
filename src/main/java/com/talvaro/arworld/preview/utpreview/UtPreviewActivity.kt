/*
 * Runs an on-device AR preview station. Once the camera, storage and audio permissions are
 * granted, a worker thread prepares folders, writes an FTP users file and starts an FTP server
 * whose home is INSIGHTAR_DIR. FtpUploadMonitor reports uploads through the Listener callbacks. A
 * finished zip is unpacked on another thread, and its folder path is posted to ActivityHandler on
 * the UI thread. The handler shows that folder in the preview view and opens a TCP port that
 * streams LogcatRecorder output to one client. ftpServer is started and stopped under the
 * activity's lock, and onDestroy releases the recorder, server, sockets, view and pending
 * messages.
 */
package com.talvaro.arworld.preview.utpreview

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.R
import com.netease.insightar.entity.EzArShowData

import ftp.FtpUploadMonitor

import java.io.File
import java.lang.ref.WeakReference
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.HashMap

import kotlin.concurrent.thread

import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.ftplet.FtpException
import org.apache.ftpserver.ftplet.Ftplet
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.log4j.BasicConfigurator

import app.viewbinding.ActivityUtPreviewBinding
import app.core.DeviceIdentity
import app.core.FileUtils
import app.core.LogWriter
import app.core.LogcatRecorder
import app.core.ToastHelper

/**
 * The upload callbacks send UI work through runOnUiThread and file work to a new thread, so
 * neither depends on the thread that calls them.
 */
class UtPreviewActivity : AppCompatActivity(), FtpUploadMonitor.Listener {
    companion object{

        const val USERS_FILE_NAME = "users.properties"
        const val FTP_PORT = 20001
        /**
         * TCP port for the log stream, bound with reuseAddress in startLogcatServer.
         */
        const val LOGCAT_PORT = 8888
        /**
         * What codes for ActivityHandler. Only MSG_FILE_READY and MSG_ERROR have a branch there;
         * MSG_SETUP_DONE reaches only super.handleMessage.
         */
        const val MSG_SETUP_DONE = 0
        const val MSG_FILE_READY = 1
        const val MSG_ERROR = -1

        const val DEFAULT_PASSCODE = "666666"

        /**
         * Both directories are computed once, when the companion is first loaded, and each ends
         * with a separator so that file names can be appended directly.
         */
        val CONFIG_DIR =
            PreviewApplication.application!!.externalCacheDir?.absolutePath + File.separator + "ftpConfig" + File.separator

        val INSIGHTAR_DIR =
            PreviewApplication.application!!.externalCacheDir?.absolutePath + File.separator + "InsightAR" + File.separator
    }



    /**
     * Holds the activity weakly, so queued messages do not keep a finished activity reachable.
     */
    private class ActivityHandler(activity: UtPreviewActivity) : Handler() {
        private val activityRef: WeakReference<UtPreviewActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_FILE_READY -> {
                    "File unzip ${msg.obj}"
                    // obj is the unzipped folder path from onFileUploaded. The log server is
                    // started after each ready file, right after its content is shown.
                    activityRef.get()!!.showArContent(msg.obj as String)
                    activityRef.get()!!.startLogcatServer()
                }
                // Posted when the uploaded name does not end in ".zip". The check is
                // case-sensitive, so "scene.ZIP" lands here.
                MSG_ERROR -> activityRef.get()?.let { ToastHelper.makeToast(it, "文件格式错误，请上传zip包", Toast.LENGTH_SHORT).show() }
            }
            super.handleMessage(msg)
        }
    }



    private var ftpServer: FtpServer? = null
    /**
     * Built as a field initializer while the activity is constructed, so it uses that thread's
     * looper. Worker threads post here to reach the UI.
     */
    private val handler = ActivityHandler(this)
    private lateinit var mLogcatSocket: ServerSocket
    /**
     * Written by the log-server thread and read by onDestroy on the UI thread.
     */
    @Volatile
    private var mLogcatClient: Socket? = null
    private lateinit var mWarningDialog: AlertDialog
    private lateinit var binding: ActivityUtPreviewBinding
    private lateinit var mLogcatProvider: LogcatRecorder

    private fun createFtpServer() {
        val serverFactory = FtpServerFactory()
        val listenerFactory = ListenerFactory()
        val userManagerFactory = PropertiesUserManagerFactory()

        // Gives log4j a default console configuration for the FTP server's logging.
        BasicConfigurator.configure()

        Runtime.getRuntime().exec(arrayOf("mkdir", CONFIG_DIR)).waitFor()

        userManagerFactory.setFile(
            File(CONFIG_DIR + USERS_FILE_NAME)
        )
        // Reads the users file that prepareEnvironment copied and rewrote just before this call.
        serverFactory.userManager = userManagerFactory.createUserManager()

        listenerFactory.port = FTP_PORT
        // The listener accepts FTP connections on FTP_PORT.
        serverFactory.addListener("default", listenerFactory.createListener())

        // add the ftplet to the server
        val ftpletsMap: MutableMap<String, Ftplet> = HashMap()
        val monitor = FtpUploadMonitor()
        monitor.setListener(this)
        // Adds the monitor as an ftplet, so the server reports uploads to this activity's
        // callbacks.
        ftpletsMap["miaFtplet"] = monitor

        serverFactory.ftplets = ftpletsMap

        ftpServer = serverFactory.createServer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUtPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // init permission
        val havePermission = DeviceIdentity.hasPermission(this, Manifest.permission.CAMERA)
        val haveStoragePermission = DeviceIdentity.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val haveAudioPermission = DeviceIdentity.hasPermission(this, Manifest.permission.RECORD_AUDIO)

        // The preview view is created and setup starts only when all three permissions are already
        // held; otherwise onRequestPermissionsResult does both.
        if (havePermission && haveStoragePermission && haveAudioPermission) {
            binding.previewView.create()
            startSetupThread()
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                ), 1
            )
        }
        // Shows the address that clients use for the FTP and log ports. An empty result shows "IP
        // unavailable" instead.
        binding.ipAddressText.text =
            if (TextUtils.isEmpty(DeviceIdentity.getLocalIpAddress(true))) "IP不可用" else "IP地址：" + DeviceIdentity.getLocalIpAddress(true)
        binding.closeIcon.setOnClickListener { onCloseClick(it) }
        mLogcatProvider = LogcatRecorder()
        // Shown while an upload is in progress and dismissed in onTransferDone.
        mWarningDialog = AlertDialog.Builder(this).setMessage("正在准备预览，请勿退出...")
            .create()

    }

    override fun onDestroy() {
        mLogcatProvider.stopRecording()
        // Holds the same lock as startFtpServer, so this stop cannot run between that method's
        // isDestroyed check and its start call.
        synchronized(this) { ftpServer?.stop() }
        // The socket exists only after a successful bind. Closing it makes a blocked accept throw,
        // which the log thread catches.
        if (::mLogcatSocket.isInitialized) mLogcatSocket.close()
        mLogcatClient?.close()
        binding.previewView.destroy()
        // A null token removes every pending message and callback, including a late
        // MSG_FILE_READY.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        binding.previewView.pause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1 is the request code passed to requestPermissions in onCreate.
        if (requestCode == 1) {
            var allTrue = true
            for (i in permissions.indices) {
                when (permissions[i]) {
                    // For example, grantResults [GRANTED, DENIED, GRANTED] sets allTrue to false
                    // at the second entry and stops the loop, and then the activity finishes.
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO -> if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    ) {
                        allTrue = false
                        break
                    }
                }
            }
            if (!allTrue) {
                finish()
            } else {
                binding.previewView.onRequestPermissionsResult()
                startSetupThread()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding.previewView.resume()
    }

    override fun onStart() {
        super.onStart()
        binding.previewView.start()
    }

    override fun onStop() {
        super.onStop()
        binding.previewView.stop()
    }

    override fun onUploadStarted() {
        runOnUiThread { showWarningDialog() }
    }

    override fun onFileUploaded(fileName: String) {
        // The dialog closes before the name check, so an empty name still ends the transfer state.
        runOnUiThread { onTransferDone() }
        if (TextUtils.isEmpty(fileName)) {
            return
        }
        // Unzipping runs off the calling thread, and its result returns through handler.
        thread(start = true) {
            val fullPath: String = INSIGHTAR_DIR + fileName
            // should be zip
            if (!fullPath.endsWith(".zip")) {
                handler.sendEmptyMessage(MSG_ERROR)
                return@thread
            }
            // Dropping the last four characters removes ".zip": INSIGHTAR_DIR + "scene.zip"
            // unpacks into INSIGHTAR_DIR + "scene".
            val outputDir = fullPath.substring(0, fullPath.length - 4)
            // Clears any folder left by an earlier upload of the same name, so no old files mix
            // with the new ones.
            FileUtils.deleteRecursively(File(outputDir))
            FileUtils.unzipQuietly(fullPath, outputDir)
            handler.obtainMessage(MSG_FILE_READY, outputDir).sendToTarget()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the immersive flags on each focus change, since the system can clear them when
        // the user touches the bars.
        hideSystemUi()
    }

    private fun prepareEnvironment() {
        val configDestPath = CONFIG_DIR
        val configDir = File(configDestPath)
        if (!configDir.exists()) {
            configDir.mkdirs()
        }
        val arDir = File(INSIGHTAR_DIR)
        if (!arDir.exists()) {
            arDir.mkdirs()
        }
        // Places the bundled users template at the path that the rewrite below and createFtpServer
        // read.
        copyUsersConfig(R.raw.users, configDestPath + USERS_FILE_NAME)
        // The users file names the device's path of INSIGHTAR_DIR as the FTP home: it is that folder wherever the app runs.
        File(configDestPath + USERS_FILE_NAME).let { it.writeText(it.readText().replace(Regex("(homedirectory=).*"), "$1$INSIGHTAR_DIR")) }
        // Order matters here: the users file must be final before the server is created, and the
        // server must exist before startFtpServer. If ftpServer is null, start is skipped.
        createFtpServer()
        handler.sendEmptyMessage(MSG_SETUP_DONE)
        startFtpServer()
    }

    private fun showArContent(resourcePath: String) {
        val showData = EzArShowData.generate(DEFAULT_PASSCODE, resourcePath)
        binding.previewView.show(showData)
    }

    private fun startFtpServer() {
        try {
            synchronized(this) {
                // Skips starting when the activity is already destroyed, so a setup thread that
                // finishes late leaves no server running.
                if (isDestroyed) return
                ftpServer?.start()
            }
        } catch (e: FtpException) {
            e.printStackTrace()
            runOnUiThread {
                ToastHelper.makeToast(
                    this@UtPreviewActivity,
                    "网络异常，请检查网络设置", Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    fun onCloseClick(view: View?) {
        finish()
    }

    fun showWarningDialog() {
        mWarningDialog.show()
    }

    fun onTransferDone() {
        mWarningDialog.dismiss()
        ToastHelper.makeToast(this, "传输完成", Toast.LENGTH_SHORT).show()
    }

    fun copyUsersConfig(usersResource: Int, configLocalPath: String?) {
        FileUtils.copyRawResource(this, usersResource, configLocalPath)
    }

    fun hideSystemUi() {
        val flags = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
        window.decorView.systemUiVisibility = flags
    }

    private fun startSetupThread() {
        // prepareEnvironment does file I/O and starts the server, so it runs off the UI thread.
        thread {
            prepareEnvironment()
        }
    }

    private fun startLogcatServer() {
        thread {
            try {
                // Kept only once bound, so a later upload's failed bind leaves the bound socket for onDestroy.
                mLogcatSocket = ServerSocket().apply { reuseAddress = true; try { bind(InetSocketAddress(LOGCAT_PORT)) } catch (e: Exception) { close(); throw e } }
                // Blocks until one client connects; only that first client receives the log
                // stream.
                val clientSocket=mLogcatSocket.accept()
                mLogcatClient = clientSocket
                clientSocket.keepAlive=true
                // write each log entry to the connected client's output stream
                mLogcatProvider.setListener(object : LogWriter {
                    override fun log(log: String?) {

                    }

                    override fun write(log: String?) {
                        val os = clientSocket.getOutputStream()
                        os.write(log!!.toByteArray(Charsets.UTF_8))
                        os.flush()
                    }

                    override fun flush() {

                    }

                })
                // Recording starts only after the listener is set, so no entry is produced before
                // a client can receive it.
                mLogcatProvider.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
