/*
 * Downloads an APK from a URL passed in the start intent, writes it to preview.apk in the storage
 * directory given by FileUtils, and opens the system installer on it. Each intent runs on the
 * IntentService worker thread through onHandleIntent into downloadApk, which owns the retry loop.
 * downloadApk shares the notifyManager and builder fields with updateProgress so that all updates
 * go to one notification under notificationId. The downloading and lastProgress fields keep their
 * state across attempts and across intents handled by the same instance.
 */
package com.talvaro.arworld.preview.download.service

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import app.core.FileUtils
import com.talvaro.arworld.preview.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 更新apk的service,下载的过程重连3次,3次都失败后通知失败
 */
class DownloadService : IntentService("DownloadService") {
    /**
     * Checked and set at the start of downloadApk; while it is true, further calls return at once
     * without downloading.
     */
    private var downloading = false
    private var notificationId = 0
    /**
     * Highest percentage already posted; it is kept across retries, so a restarted attempt posts
     * no progress until it passes the earlier high.
     */
    private var lastProgress = 0
    val downloadDirectory = Environment.DIRECTORY_DOWNLOADS
    private val bufferSize = 1024 * 10
    private val timeoutMillis = 10000
    /**
     * Counts retries after the first attempt: with 2, up to three attempts run before the failure
     * notification.
     */
    private val maxRetries = 2

    private lateinit var notifyManager: NotificationManager
    private lateinit var builder: NotificationCompat.Builder

    private val logTag = "DownloadService"

    companion object{
        /**
         * Callers put the download URL under this key in the start intent.
         */
        val URL_KEY = "url"
        val APK_FILE_NAME = "preview.apk"
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        println("onDestroy()")
        super.onDestroy()
    }



    override fun onHandleIntent(intent: Intent?) {
        downloadApk(intent)
    }

    /**
     * 下载apk，失败时重试，下载完成后安装
     */
    private fun downloadApk(intent: Intent?) {
        if (downloading) {
            return
        }
        downloading = true
        // 创建于通知栏关联NotificationManager
        notifyManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // android8.0及以上创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same channel id as the builder below; creating it again on later runs does
            // not add a second channel.
            val nc = NotificationChannel("update_app_channel_001", "downloading apk", NotificationManager.IMPORTANCE_DEFAULT)
            nc.description = "updating app..."
            notifyManager.createNotificationChannel(nc)
        }

        builder = NotificationCompat.Builder(this, "update_app_channel_001")
        var mProgress: Int
        val appName = getString(applicationInfo.labelRes)
        val icon = applicationInfo.icon
        val fileName = APK_FILE_NAME
        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        var timesOfRetry = 0
        var needRetry = true
        val path = intent?.getStringExtra(URL_KEY)
        builder.setContentTitle(appName).setSmallIcon(icon)

        while (needRetry) {
            var len: Int
            try {
                // A null or malformed path throws here and is handled like any other failed
                // attempt.
                val url = URL(path)
                connection = url.openConnection() as HttpURLConnection
                //设定请求的方法为"GET"
                connection.requestMethod = "GET"
                //不向连接写入数据
                connection.doOutput = false
                connection.connectTimeout = timeoutMillis
                connection.readTimeout = timeoutMillis
                connection.setRequestProperty("Connection", "Keep-Alive")
                connection.setRequestProperty("Charset", "UTF-8")
                // Asks for an uncompressed body so that contentLength matches the bytes actually
                // read for the progress math.
                connection.setRequestProperty("Accept-Encoding", "identity")
                connection.connect()
                val length = connection.contentLength.toLong()
                var currentLength = 0L
                inputStream = connection.inputStream
                val dir = File(FileUtils.storageDir!!)
                val file = File(dir, fileName)
                // Opens without append, so each retry overwrites whatever the previous attempt
                // wrote.
                outputStream = FileOutputStream(file)

                val buffer = ByteArray(bufferSize)



                while ((inputStream.read(buffer)).also { len = it } != -1) {
                    currentLength += len.toLong()
                    outputStream.write(buffer, 0, len)
                    //计算当前下载进度
                    mProgress = (100 * currentLength / length).toInt()
                    // Posts only when the percent rises, so chunks that leave it unchanged cost no
                    // notification update.
                    if (mProgress > lastProgress) {
                        updateProgress(mProgress)
                        lastProgress = mProgress
                    }

                }
                // The success text is set on the builder, but only the cancel below is issued, so
                // the progress notification simply disappears.
                builder.setContentText(getString(R.string.download_success))
                        // 移除进度条
                        .setProgress(0, 0, false)
                notifyManager.cancel(notificationId)


                // 给下载的apk文件设置权限
                val cmdChmod = arrayOf("chmod", "644", file.toString())
                // Makes the file readable by other users; the process is started but not waited
                // for before installApk runs.
                ProcessBuilder(*cmdChmod).start()
                installApk(this, file)
                needRetry = false

            } catch (e: Exception) {
                // Failures at count 0 and 1 only increment the count and pause. A failure at count
                // 2 posts an auto-cancel failure notification and ends the loop.
                if (timesOfRetry == maxRetries) {   // failure
                    builder.setContentText(getString(R.string.download_failure))
                            // 移除进度条
                            .setProgress(0, 0, false)
                    val notification = builder.build()
                    notification.flags = Notification.FLAG_AUTO_CANCEL        // 点击通知后自动移除。
                    notifyManager.notify(notificationId, notification)
                    needRetry = false
                }
                timesOfRetry++
                try {
                    // The two-second pause runs after every failed attempt, the last one included.
                    Thread.sleep(1000 * 2.toLong())
                } catch (e1: InterruptedException) {
                    e1.printStackTrace()
                }

            } finally {
                // Runs after every attempt, whether it succeeded or failed, so each retry opens
                // fresh streams and a fresh connection.
                if (null != inputStream) {
                    try {
                        inputStream.close()
                    } catch (e2: IOException) {
                        e2.printStackTrace()
                    }
                }
                if (null != outputStream) {
                    try {
                        outputStream.close()
                    } catch (e2: IOException) {
                        e2.printStackTrace()
                    }
                }
                connection?.disconnect()

            }
        }
    }

    /**
     * 安装下载好的apk
     */
    private fun installApk(context: Context, filePath: File?) {
        val intent = Intent(Intent.ACTION_VIEW)
        val file = filePath
        if (file != null) {
            val uri = Uri.fromFile(file)
            // 24（android 7.x）及以上通过FileProvider提供文件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Lets the installer read the content Uri without the file itself being exposed.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The authority must match a FileProvider declared in the manifest whose paths
                // cover the storage directory; otherwise this throws.
                val contentUri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                context.startActivity(intent)

            } else {
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)

            }
        }
    }

    /**
     * 更新进度
     */
    private fun updateProgress(progress: Int) {
        // Fills the bar out of 100 with the same percent shown in the text.
        builder.setContentText(getString(R.string.download_progress, progress))
                .setProgress(100, progress, false)
        val intent = Intent()
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(pendingIntent)
        // Reuses notificationId, so each call replaces the previous progress notification instead
        // of stacking new ones.
        notifyManager.notify(notificationId, builder.build())
    }

}
