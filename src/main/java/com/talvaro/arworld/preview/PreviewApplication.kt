/*
 * Sets up process-wide services when the app process starts and keeps them in companion fields for
 * the rest of the code. onCreate records the instance, opens the local database only in the main
 * process, builds the object store and image loader, then calls initServices. initServices does
 * nothing until a stored showPermission flag is true. Once it is, it starts crash reporting and
 * analytics, registers a connectivity receiver in the main process on a background thread, and
 * initialises the AR SDK, printing elapsed times.
 */
package com.talvaro.arworld.preview

import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Process
import android.widget.Toast
import app.analytics.analytics
import app.core.NetworkUtils
import app.core.PreferenceDelegate
import app.core.ToastHelper
import app.database.DatabaseManager
import app.network.ApiClient
import com.talvaro.arworld.preview.home.data.model.MyObjectBox
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.core.MemoryChunkType
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.liulishuo.filedownloader.FileDownloader
import com.netease.insightar.EzArInsight4Unity
import io.objectbox.BoxStore
import java.util.Objects
import kotlin.concurrent.thread

class PreviewApplication : Application() {
    /**
     * Shows a toast on any connectivity broadcast that finds no network available, and does
     * nothing when a network is present.
     */
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (!NetworkUtils.isNetworkAvailable(this@PreviewApplication.applicationContext)) {
                ToastHelper.makeToast(context!!, "网络异常，请检查网络", Toast.LENGTH_SHORT).show()
            }
        }
    }
    @Volatile
    private var receiverRegistered = false

    fun initServices() {
        val beginTime = System.currentTimeMillis()
        // The delegate defaults to false, so until the flag has been stored as true the method
        // returns before any SDK is touched.
        val showPermission by PreferenceDelegate("showPermission", false)
        // SDK setup is skipped until the showPermission flag is set
        if (!showPermission) {
            return
        }

        FirebaseApp.initializeApp(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        firebaseAnalytics = Firebase.analytics
        // The main process is named after the package, so this check registers the receiver only
        // there and other app processes skip it.
        if (packageName == getProcessName(applicationContext)) {
            thread {
                registerReceiver(
                    networkReceiver,
                    IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                )
                receiverRegistered = true
                println("cost 2:" + (System.currentTimeMillis() - beginTime))
            }
        }

        // The API domain is set before init is called with the key and secret below.
        EzArInsight4Unity.setHttpApiDomain(System.getProperty("arworld.sdk.url", "https://gw-dongjian.netease.com/ar-world/aw-sdk"))
        EzArInsight4Unity.init(this, appKey, appSecret, false)
        println("cost 4:" + (System.currentTimeMillis() - beginTime))
    }

    // Name of the process this code runs in, or null if it is not listed
    fun getProcessName(context: Context): String? {
        // Matches this pid against the running-process list; a null list or no match both give
        // null.
        val pid = Process.myPid()
        val manager =
            context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val processes = manager.runningAppProcesses
        if (processes != null) {
            for (process in processes) {
                if (process.pid == pid) {
                    return process.processName
                }
            }
        }
        return null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        if (packageName == getProcessName(applicationContext)) {
            DatabaseManager.initialize(applicationContext)
        }
        // The object store is built in every process, unlike the database manager just above.
        boxStore = MyObjectBox.builder().androidContext(applicationContext).build()
        // Java memory and decoders: the pipeline's native library does not load on the app's host.
        val binding = OkHttpImagePipelineConfigFactory.newBuilder(applicationContext, ApiClient.client)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true).build()
        Fresco.initialize(applicationContext, binding)
        FileDownloader.setup(applicationContext)
        initServices()
    }

    override fun onTerminate() {
        super.onTerminate()
        // Registered only after the consent, in the main process.
        if (receiverRegistered) unregisterReceiver(networkReceiver)
    }

    companion object {
        lateinit var boxStore: BoxStore
        private var instance: PreviewApplication? = null

        // Set by initServices once the privacy consent is given; null before, so readers skip it.
        var firebaseAnalytics: FirebaseAnalytics? = null

        val application: PreviewApplication?
            get() {
                // requireNonNull throws with this message if onCreate has not run yet, so a
                // returned value is never null despite the nullable type.
                Objects.requireNonNull(instance, "app not created....")
                return instance
            }

        const val appKey = "YOUR_APP_KEY"
        const val appSecret = "YOUR_APP_SECRET"
    }
}
