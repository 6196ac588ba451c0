/*
 * Runs AR scenes with the SDK started through Drive and camera permission granted. ArLauncher
 * opens a scene by leaving an intent, which Drive.start turns into the scene activity. The test
 * then waits on the renderer, the ArSessionController behind UnityArBridge's dispatcher, until its
 * model paths point to the content. Renderer events are played by calling on3DEventMessage through
 * reflection, and the app's answers to the content are observed in ShadowLog. Drive.forget runs
 * both before and after each test.
 */
package com.talvaro.arworld.preview.sdk

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.core.widget.addTextChangedListener
import app.norrevel.ui.ArSessionController
import app.norrevel.ui.UnityArBridge
import app.quaberio.ArLauncher
import app.quaberio.QuabeRioFragment
import com.netease.insightar.view.InsightARUnityPlayer
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import com.talvaro.arworld.preview.R
import app.core.ArAppHelper
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.EngineType
import com.talvaro.arworld.preview.http.base.ModuleFrom
import com.talvaro.arworld.preview.web.NEAIWebActivity
import com.talvaro.oasisunityplugin.api.UnityBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.io.File

/**
 * The AR scene: by content id, with the landmark's data, download and unpacking from the SDK
 * server; then the renderer's events, played by the test as Unity sends them.
 */
@RunWith(RobolectricTestRunner::class)
class ArSceneJobTest {
    @Before
    fun startSdk() {
        Drive.startSdk()
        shadowOf(Drive.app).grantPermissions(Manifest.permission.CAMERA)
    }

    @Before
    @After
    fun forget() = Drive.forget()

    /**
     * This is a getter, so each read fetches the current dispatcher rather than one captured
     * before the scene exists. The cast fails if the dispatcher is of another type.
     */
    private val renderer get() = UnityArBridge.getInstance().callbackDispatcher as ArSessionController

    /** A 3D event message from the content, as Unity passes it: level, type, event code, JSON. */
    private fun unity(code: Int, json: String) {
        // The player is whatever UnityBridge's initHandler returns, called by reflection. Each
        // message goes with level 0 and type 1, so only the event code and the JSON vary.
        val player: InsightARUnityPlayer = ReflectionHelpers.callInstanceMethod(UnityBridge.getInstance(), "initHandler")
        ReflectionHelpers.callInstanceMethod<Any>(player, "on3DEventMessage", ClassParameter.from(Int::class.javaPrimitiveType, 0),
            ClassParameter.from(Int::class.javaPrimitiveType, 1), ClassParameter.from(Int::class.javaPrimitiveType, code), ClassParameter.from(String::class.java, json))
    }

    @Test
    fun aSceneByIdLoadsItsLandmarkAndAnswersTheRenderersEvents() {
        Drive.loginAs("creator@example.com", "creator123")
        // Opens content 1001 while logged in as the creator; the intent it leaves is taken by
        // Drive.nextActivity below.
        ArLauncher.openScene("1001", null, 4)
        // The loading texts, from the moment the screen has its views.
        val shown = mutableListOf<String>()
        // Registered before the scene starts, so the listener sits on the loading text from
        // creation and catches every text it shows, including short-lived download progress. Only
        // onActivityPostCreated acts, because by then the activity's views exist.
        Drive.app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPostCreated(activity: Activity, state: Bundle?) {
                activity.findViewById<TextView>(R.id.oasisLoadingTV).addTextChangedListener(afterTextChanged = { shown += it.toString() })
            }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        val scene = Drive.start(OasisLargeScaleSceneActivity::class.java, Drive.nextActivity())
        runUntil(30) { renderer.modelPaths.any { it.contains("1001") } }
        // The texts must include a download message and the unpacking message, and must end on the
        // loading message. The whole list is the assertion message, so a failure shows the
        // sequence.
        assertTrue(shown.toString(), shown.any { it.startsWith("场景资源下载中") } && shown.contains("资源解压中...") && shown.last() == "场景资源加载中...")

        // A photo of the content opens in the preview, which shares it.
        val photo = File(Drive.app.externalCacheDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        unity(100, """{"script":"mediaPreview","identity":"m1","json":"{\"url\":\"${photo.path}\",\"type\":2}"}""")
        // The preview appears as a QuabeRioFragment in arRoot, and its share button opens a
        // chooser.
        runUntil { scene.supportFragmentManager.findFragmentById(R.id.arRoot) is QuabeRioFragment }
        scene.findViewById<View>(R.id.ar_preview_share).performClick()
        assertEquals(Intent.ACTION_CHOOSER, Drive.nextActivity()!!.action)
        scene.findViewById<View>(R.id.ar_preview_cancel).performClick()
        // Cancelling the preview sends a mediaPreview answer back to the content, which the log
        // shows.
        runUntil { ShadowLog.getLogs().any { it.msg.contains("\"actionId\":\"mediaPreview\"") } }

        // The content asks for the user, whose token the app hands to its script.
        unity(100, """{"script":"getUserInfo","identity":"u1"}""")
        // The answer must carry the request's identity u1 and the logged-in creator's user id.
        runUntil { ShadowLog.getLogs().any { it.msg.contains("\"identity\":\"u1\"") && it.msg.contains("\"ucUserId\":\"u1001\"") } }

        // Code 108 with type web opens the address in NEAIWebActivity under ar_redirect_url.
        unity(108, """{"url":"https://example.com/hall","type":"web"}""")
        runUntil { shadowOf(Drive.app).peekNextStartedActivity() != null }
        Drive.nextActivity()!!.let {
            assertEquals(NEAIWebActivity::class.java.name, it.component!!.className)
            assertEquals("https://example.com/hall", it.getStringExtra("ar_redirect_url"))
        }
        // Code 101 closes the scene.
        unity(101, "{}")
        runUntil { scene.isFinishing }
    }

    @Test
    fun aDownloadedPackageOpensFromItsFolderAndItsScreenshotIsShared() {
        // A Unity product whose folder under ArAppHelper.buildPath for HOME is created by hand,
        // with the 10001 and 10002/assets subfolders. The renderer is then expected to receive
        // that folder's path.
        val product = ArProduct().copy(cid = 1002, cpid = 10022, engineType = EngineType.UNITY, name = "良渚玉琮", address = "良渚博物院")
        val folder = File(ArAppHelper.buildPath(product, ModuleFrom.HOME))
        File(folder, "10001").mkdirs()
        File(folder, "10002/assets").mkdirs()
        ArLauncher.openProduct(ModuleFrom.HOME, product)
        val scene = Drive.start(OasisLargeScaleSceneActivity::class.java, Drive.nextActivity())
        runUntil { renderer.modelPaths.contains(folder.path) }
        // Once the renderer has the folder, the loading text already reads the loading message.
        assertEquals("场景资源加载中...", scene.findViewById<TextView>(R.id.oasisLoadingTV).text.toString())

        val screenshot = File(Drive.app.externalCacheDir, "shot.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Code 111 shares the 40x30 screenshot named by imagepath, and the share goes out through
        // a chooser.
        unity(111, """{"image":"/logo.png","imagepath":"${screenshot.path}","imageformat":0,"desc":"玉琮","type":2,"title":"良渚玉琮","url":"","video":"","identity":"s1"}""")
        runUntil { shadowOf(Drive.app).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_CHOOSER, Drive.nextActivity()!!.action)
    }
}
