package com.talvaro.arworld.preview

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import app.core.AppState
import app.norrevel.ui.ArSettings
import app.norrevel.ui.UnityArBridge
import app.store.DataStore
import com.netease.ai.aifiledownloaderutils.DownloadTaskDatabase
import com.netease.insightar.EzArInsight4Unity
import org.robolectric.util.ReflectionHelpers
import app.imagecache.LoginApi
import app.imagecache.LoginSessionRepository
import app.network.ApiClient
import com.talvaro.arworld.preview.login.data.model.LoginUser
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.MessageSnapshotGate
import com.liulishuo.filedownloader.message.MessageSnapshotFlow
import com.liulishuo.filedownloader.services.FileDownloadService
import com.talvaro.arworld.preview.login.data.model.LoginUserType
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Steps that the screen tests share: drive the main looper, place the device, log in, leave no state behind. */
object Drive {
    val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper in steps of clock time, with real time between them for the network, until done. */
    fun runUntil(seconds: Int = 15, done: () -> Boolean) {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("not reached in $seconds s of clock time")
    }

    /** Grants location, and the device is at the West Lake in Hangzhou. */
    fun atWestLake() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.259
            longitude = 120.152
            accuracy = 20f
            time = System.currentTimeMillis()
        })
    }

    /**
     * Robolectric binds services only to what the test hands it: FileDownloader's own service,
     * which the downloads run in, in a process of its own on a device. Here both sides share one
     * process and its objects: the service takes the app side's message receiver, which gets it
     * back, and the connection of an earlier test goes. The device's disk has free space.
     */
    fun bindDownloadService() {
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 20, 1 shl 20)
        FileDownloader.getImpl().unBindService()
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        MessageSnapshotFlow.getImpl().setReceiver(MessageSnapshotGate())
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))
    }

    /** The AR SDK's process-wide objects go, as in a new process. */
    fun freshSdk() {
        ArSettings.instance = null
        UnityArBridge.instance = null
        ReflectionHelpers.setField(DataStore.getInstance(), "database", null)
        DownloadTaskDatabase.instance = null
    }

    /**
     * The AR SDK as a new process starts it, for the app that the SDK server stand-in knows (the
     * app's own key is a placeholder that the SDK server refuses).
     */
    fun startSdk() {
        freshSdk()
        EzArInsight4Unity.setHttpApiDomain(System.getProperty("arworld.sdk.url"))
        EzArInsight4Unity.init(app, "AR-preview-7f3c", "4b1e9d2a6c", false)
    }

    fun loginAs(account: String, password: String) = runBlocking {
        LoginSessionRepository(ApiClient.createService(LoginApi::class.java))
            .login(LoginUser(account, password, LoginUserType.PLATFORM_USER))
    }

    /** An app user: the phone's captcha, which the server stand-in keeps in a system property. */
    fun loginByPhone(phone: String) = runBlocking {
        val session = LoginSessionRepository(ApiClient.createService(LoginApi::class.java))
        session.getCaptcha(phone)
        session.login(LoginUser(phone, System.getProperty("standin.sms.$phone")!!, LoginUserType.APP_USER))
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The text of the last toast, plain or in the app's toast view. */
    fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_content)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()

    fun nextActivity(): Intent? = shadowOf(app).nextStartedActivity

    /** The first view under root, itself included, that matches. */
    fun find(root: View, match: (View) -> Boolean): View? {
        if (match(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
        return null
    }

    /**
     * What the app keeps in its objects from one test to the next: the session and the cities; and
     * the folders that FileProvider keeps, which are the test's own.
     */
    fun forget() {
        LoginSessionRepository.logout()
        AppState.setSelectedCityName("")
        AppState.setCurrentCity("")
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }
}
