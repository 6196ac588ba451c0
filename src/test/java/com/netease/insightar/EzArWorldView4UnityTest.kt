/*
 * Drives the AR view through an activity's real lifecycle against the SDK, which is initialised
 * for each test. The Unity side is played by calling InsightARUnityPlayer's private methods
 * reflectively, then idling the main looper so that posted callbacks run. Every test begins in
 * setUp, which clears the SDK singletons, initialises the SDK, lays out a package folder and opens
 * the view. showPackage then hands that folder to the view and waits until the renderer has it.
 * Results come back through the listener and the loading callback into the shared events and
 * messages lists, which waitFor polls and the assertions read in order.
 */
package com.netease.insightar

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.norrevel.ui.ArSessionController
import app.norrevel.ui.ArSettings
import app.norrevel.ui.UnityArBridge
import api.model.ContentBase
import com.netease.insightar.ar.callback.OnArInsightUnityLoadingCallback
import com.netease.insightar.ar.callback.OnUnityInsightArRenderInnerCallback
import com.netease.insightar.callback.OnArInsightCaptureFileSavedCallback
import com.netease.insightar.callback.OnArInsightResultListener
import com.netease.insightar.entity.EzArAlgResult
import com.netease.insightar.entity.EzArRenderResult
import com.netease.insightar.entity.message.IAr3dEventMessage
import com.netease.insightar.entity.message.OpenUrl3dEventMessage
import com.netease.insightar.entity.message.Reload3dEventMessage
import com.netease.insightar.entity.message.Share3dEventMessage
import com.netease.insightar.exception.ArResourceNotFoundException
import com.netease.insightar.view.EzArMainMapView
import com.netease.insightar.view.InsightARUnityPlayer
import com.sun.net.httpserver.HttpServer
import com.talvaro.insight.comlibs.utils.ezgson.EzJson
import com.talvaro.oasisunityplugin.api.UnityBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import render.UnityRenderer
import standin.StandInServer
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.net.InetSocketAddress
import java.nio.file.Files

/** A plain activity that holds the AR view, the way the app's AR screen drives it. */
class ArHostActivity : Activity() {
    /**
     * Set in onCreate, so it must not be read before the activity is created; each lifecycle
     * override below forwards to it after the framework call.
     */
    lateinit var arView: EzArWorldView4Unity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arView = EzArWorldView4Unity(this)
        setContentView(arView)
        // The view is attached as the whole content before create() runs on it.
        arView.create()
    }

    override fun onStart() { super.onStart(); arView.start() }
    override fun onResume() { super.onResume(); arView.resume() }
    override fun onPause() { super.onPause(); arView.pause() }
    override fun onStop() { super.onStop(); arView.stop() }
    override fun onDestroy() { super.onDestroy(); arView.destroy() }
}

/**
 * The AR view (EzArWorldView4Unity) in an activity, over the SDK as EzArInsight4Unity sets it up
 * against the server stand-in, with the Unity renderer played by the test: it takes the content
 * the SDK hands over and calls back into InsightARUnityPlayer the way Unity does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EzArWorldView4UnityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Callbacks as text in arrival order: "render <state>", "loading <sceneType> <percent>" and
     * "loaded <sceneType>"; the first test compares the whole list, so any extra callback fails
     * it.
     */
    private val events = mutableListOf<String>()
    /**
     * 3D event messages that reach the app; the toast check relies on a toast never landing here.
     */
    private val messages = mutableListOf<IAr3dEventMessage>()
    private lateinit var controller: ActivityController<ArHostActivity>
    /**
     * A getter, so after openView replaces the controller it returns the new activity.
     */
    private val activity get() = controller.get()
    private lateinit var packageDir: File

    companion object {
        /**
         * Runs once for the class, so every test shares the one server that StandInServer starts.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start()
        }
    }

    private val listener = object : OnArInsightResultListener {
        // Only the state is kept, so the AR event 201 that a test plays shows up as "render 2".
        override fun onArRenderResult(result: EzArRenderResult) { events += "render ${result.arState}" }
        override fun onArEngineResult(result: EzArAlgResult) {}
        override fun on3dEventMessage(message: IAr3dEventMessage) { messages += message }
    }

    private val loading = object : OnArInsightUnityLoadingCallback {
        override fun onUnityLoading(sceneType: Int, progress: Int) { events += "loading $sceneType $progress" }
        override fun onUnityLoadingComplete(sceneType: Int) { events += "loaded $sceneType" }
    }

    @Before
    fun setUp() {
        // The SDK keeps process-wide singletons; clearing them gives every test a fresh bridge and
        // fresh settings instead of those left by the previous test.
        ArSettings.instance = null
        UnityArBridge.instance = null
        // The API domain is read from the arworld.sdk.url system property, so the tests run
        // against whatever server that property names.
        EzArInsight4Unity.setHttpApiDomain(System.getProperty("arworld.sdk.url"))
        EzArInsight4Unity.init(app, "AR-preview-7f3c", "4b1e9d2a6c", false)
        // A fresh temporary package for each test: folder 10001 holds the scene and 10002/assets
        // the assets. Without 10001 the show is refused, as aPackageWithoutItsSceneIsRefused
        // checks.
        packageDir = Files.createTempDirectory("ar-package").toFile()
        File(packageDir, "10001").mkdirs()
        File(packageDir, "10002/assets").mkdirs()
        openView()
    }

    /** Opens the AR screen for the content, handed over as the app's AR screen does. */
    private fun openView() {
        // Set before the activity is built so the view opened next has it. cid 42 matches the id
        // that showPackage passes, the address "Hall" prefixes search rows, and the relocation key
        // and map id are what the beacon request must carry.
        EzArInsight4Unity.setArContentResponse("""{"cid":42,"sid":7,"name":"Hall","address":"Hall",
            "bluetoothRelocKey":"scene-key","bluetoothRelocMapId":"map-1","navConfig":{"navEnabled":true,"showMapbox":true}}""")
        // setup() runs create, start and resume, so the view's create, start and resume have
        // already run by the next line.
        controller = Robolectric.buildActivity(ArHostActivity::class.java).setup()
        // Listeners are registered after setup, so nothing reported while the view was starting
        // reaches events or messages.
        activity.arView.registerArInsightResultListener(listener)
        activity.arView.registerArInsightUnityLoadingListener(loading)
    }

    /**
     * Polls for up to 10 s of real time. Each round idles the main looper so posted work runs,
     * then sleeps 20 ms for background threads. The final check after the loop decides the result,
     * and a failure prints both lists.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out: $events $messages", condition())
    }

    /**
     * The bridge's callback dispatcher is cast to ArSessionController; the cast throws if it is
     * anything else.
     */
    private val renderer get() = UnityArBridge.getInstance().callbackDispatcher as ArSessionController

    /** Shows the package, then plays Unity starting up and taking it. */
    private fun showPackage(): InsightARUnityPlayer {
        // Shows content 42 from the temp folder. The renderer adds the folder to modelPaths once
        // it takes the package, so the test polls for it rather than checking once.
        activity.arView.doArShowView("42", packageDir.path)
        waitFor { renderer.modelPaths.contains(packageDir.path) }
        // UnityBridge's private initHandler is invoked reflectively, and its result serves as the
        // player that the tests call into as Unity would.
        return ReflectionHelpers.callInstanceMethod(UnityBridge.getInstance(), "initHandler")
    }

    private fun unity(player: InsightARUnityPlayer, method: String, vararg args: ReflectionHelpers.ClassParameter<*>) {
        // Reflection with explicit parameter types reaches private methods. Idling the main looper
        // afterwards runs whatever the call posted, so assertions made right after see its
        // effects.
        ReflectionHelpers.callInstanceMethod<Any>(player, method, *args)
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Unity's methods take a primitive int, so the parameter is typed with the primitive class; a
     * boxed Integer would not match the signature.
     */
    private fun int(value: Int) = ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, value)

    /** A 3D event message from the content, as Unity passes it: level, type, event code, JSON. */
    private fun event(player: InsightARUnityPlayer, code: Int, json: String) =
        unity(player, "on3DEventMessage", int(0), int(1), int(code), ReflectionHelpers.ClassParameter.from(String::class.java, json))

    /** The Unity renderer, noting the anchors, scene loads and records that it is asked for. */
    private class NotingRenderer(callback: OnUnityInsightArRenderInnerCallback, val asked: MutableList<String>) : UnityRenderer(callback) {
        // Each override only appends a word with the id, scene URI or metadata, so the test can
        // compare the order of requests; none of the base rendering runs.
        override fun addAnchor(id: String, type: Int, position: FloatArray, rotation: FloatArray, scale: FloatArray) { asked += "add $id" }
        override fun updateAnchor(id: String, type: Int, position: FloatArray, rotation: FloatArray, scale: FloatArray) { asked += "update $id" }
        // Reports 0 after noting the clear.
        override fun clearScene(cid: String?, scenePath: String?, type: String?, flag: Int, contents: Map<Long, ContentBase>?): Int { asked += "clear"; return 0 }
        override fun loadScene(uri: String) { asked += "load $uri" }
        override fun sendRecord(metadata: String, sessionId: String?, filePath: String?, outputPath: String?) { asked += "record $metadata" }
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as a full-quality PNG and returns the same
     * file, so a call can be nested in an expression.
     */
    private fun png(file: File, width: Int, height: Int) = file.apply {
        outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun aPackageShownFromItsFolderLoadsInTheRendererAndReportsItsLoading() {
        val player = showPackage()
        val from = ReflectionHelpers.ClassParameter.from(String::class.java, "scene")
        // Progress 0.456 reaches the loading callback as 45: it is scaled to 45.6 and cut to an
        // integer, not rounded to 46. The scene type is 0.
        unity(player, "setUnityLoadingProgress", from, ReflectionHelpers.ClassParameter.from(Double::class.javaPrimitiveType, 0.456),
            ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, 0))
        unity(player, "setUnityLoadingCompleted", from, ReflectionHelpers.ClassParameter.from(Double::class.javaPrimitiveType, 1.0),
            ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, 0))
        // AR event 201 reaches the app as render state 2.
        unity(player, "setAREvent", ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, 201))
        waitFor { events.contains("render 2") }
        // An exact list, so no other callback may arrive between or after these three.
        assertEquals(listOf("loading 0 45", "loaded 0", "render 2"), events)
    }

    @Test
    fun theContentsEventMessagesReachTheViewAndTheApp() {
        val player = showPackage()
        // A toast is the SDK's own message: the AR view shows it and the app does not get it.
        event(player, 10005, """{"message":"Welcome","duration":1}""")
        // Checked at once, because unity() has already idled the looper.
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast())
        // Code 108 opens a URL; the message's openJson ends up holding the JSON's type field.
        event(player, 108, """{"url":"https://example.com/hall","type":"web"}""")
        waitFor { messages.isNotEmpty() }
        // single() also proves that the toast message was never delivered to the app.
        val open = messages.single() as OpenUrl3dEventMessage
        assertEquals(108, open.type())
        assertEquals("https://example.com/hall", open.openUrl)
        assertEquals("web", open.openJson)

        // A share is put together off the main thread: the renderer's screenshot with the
        // content's logo under it (image format 1).
        png(File(packageDir, "10001/logo.png"), 40, 10)
        // The screenshot is 40 by 30, and the logo written just above is 40 by 10.
        val screenshot = png(File(packageDir, "shot.png"), 40, 30)
        // The image path "/logo.png" is resolved under the package's 10001 folder, where the logo
        // was written.
        event(player, 111, """{"image":"/logo.png","imagepath":"${screenshot.path}","imageformat":1,"desc":"A hall",
            "type":2,"title":"Hall","url":"https://example.com/hall","video":"","identity":"share-1"}""")
        // The share is assembled off the main thread, so it is waited for rather than checked at
        // once.
        waitFor { messages.size == 2 }
        val share = messages[1] as Share3dEventMessage
        assertEquals(listOf(111, 2, "Hall", "share-1"), listOf(share.type(), share.type, share.title, share.identity))
        // 40 by 40: the 40-wide screenshot stacked over the logo gives a height of 30 + 10.
        assertEquals(listOf(40, 40), listOf(share.screenshot.width, share.screenshot.height))
    }

    @Test
    fun theBeaconFeatureLocatesWithTheShownRoutesKeyAndMap() {
        val requests = mutableListOf<String>()
        // Port 0 lets the system choose a free port, which is read back for the URL below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            synchronized(requests) { requests += exchange.requestBody.readBytes().decodeToString() }
            val body = """{"errcode":0,"data":[]}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        // Points the beacon client at this server; the property is cleared in finally so later
        // tests don't inherit it.
        System.setProperty("arworld.beacon.url", "http://127.0.0.1:${server.address.port}/index.php")
        try {
            val player = showPackage()
            val bridge = UnityArBridge.getInstance()
            // The renderer asks for beacon positioning (sensor 4).
            unity(player, "startSensorUpdate", int(4))
            // The request is sent in the background; waiting for its body also means the client
            // has been built.
            waitFor { synchronized(requests) { requests.isNotEmpty() } }
            assertNotNull(bridge.localizationClient)
            // key and mapId carry bluetoothRelocKey and bluetoothRelocMapId from the content
            // response that openView set.
            assertTrue(requests[0], requests[0].contains("key=scene-key") && requests[0].contains("mapId=map-1"))
            // Leaving the view releases the client, so the next view's request builds a new one.
            controller.pause().stop().destroy()
            assertNull(bridge.localizationClient)
            openView()
            unity(showPackage(), "startSensorUpdate", int(4))
            waitFor { synchronized(requests) { requests.size == 2 } }
            assertNotNull(bridge.localizationClient)
        } finally {
            // stop(0) shuts the server down at once, without waiting for open exchanges.
            server.stop(0)
            System.clearProperty("arworld.beacon.url")
        }
    }

    @Test
    fun thePackagesMapDataReachesTheScenesFloorsAndPoiSearch() {
        // Folder 10008 holds map data: levels.json lists the floors by ref with min and max, and
        // each floor's folder has its own geojson.
        File(packageDir, "10008/1").mkdirs()
        File(packageDir, "10008/2").mkdirs()
        File(packageDir, "10008/levels.json").writeText(
            """{"levels":[{"ref":1,"name":"F1","height":4.5},{"ref":2,"name":"F2","height":4.5}],"min":1,"max":2}""")
        // Only the POI feature on floor 1 should count; the wall feature is not a POI.
        File(packageDir, "10008/1/geojson.json").writeText("""{"features":[
            {"properties":{"type":"POI","id":"p1","name":"Cafe","level":"1","category":"facility"},
             "geometry":{"type":"Point","coordinates":[120.1,30.2]}},
            {"properties":{"type":"wall","id":"w1","name":"Wall"}}]}""")
        // Here the type is lowercase "poi" and the geometry is a polygon, so a POI list of 2 shows
        // that both spellings are accepted and the wall is not.
        File(packageDir, "10008/2/geojson.json").writeText(
            """{"features":[{"properties":{"type":"poi","id":"p2","name":"Cafe Bar","level":"2","xPopular":"3"},
            "geometry":{"type":"Polygon","coordinates":[[[120.0,30.0],[120.2,30.0],[120.2,30.4],[120.0,30.4]]]}}]}""")
        showPackage()
        val scene = activity.arView.arScene
        // Map data loads in the background; initFloor is expected to be 1, the min in levels.json.
        waitFor { scene.poiList?.size == 2 && scene.floorList.size == 2 && scene.initFloor == 1 }
        assertEquals(listOf("1/F1", "2/F2"), scene.floorList.map { "${it.floorNo}/${it.floorName}" })
        activity.arView.showMap()
        // showMap selects the initial floor, held as the string "1".
        assertEquals("1", scene.mapContainer.currentSelectedFloor)

        // The search lists the matching POIs after the scene's name (the content's address).
        scene.searchView.setQuery("Bar", false)
        // The query "Bar" matches only "Cafe Bar" and not "Cafe", so there is one row.
        val adapter = scene.searchView.resultAdapter
        assertEquals(1, adapter.itemCount)
        // The row is created and bound directly through the adapter, with the search view as
        // parent and view type 0.
        val row = adapter.onCreateViewHolder(scene.searchView, 0)
        adapter.onBindViewHolder(row, 0)
        // The row text joins the address "Hall", a hyphen and the POI name.
        assertEquals("Hall-Cafe Bar", row.itemView.let { it as android.widget.TextView }.text.toString())
        row.itemView.performClick()
        assertEquals("Cafe Bar", scene.poiNameText.text.toString())
        assertEquals("p2", scene.destination.properties.id)
        // The polygon spans 120.0 to 120.2 and 30.0 to 30.4, so its centre is 120.1, 30.2.
        // Rounding to one decimal (times 10, round, divide by 10) absorbs floating-point error.
        assertEquals(listOf(120.1, 30.2), scene.destination.mapCenterPoint.geographicCoords.map { Math.round(it * 10) / 10.0 })
    }

    @Test
    fun anArCodeRecognisedInTheCloudOpensItsContentAndAnUnknownOneAnError() {
        val bridge = UnityArBridge.getInstance()
        // "AR1-1001" splits at the hyphen into type AR1 and value 1001; the activity's hash code
        // and the flag true are passed along.
        bridge.onProductRecognized(activity.hashCode(), "AR1-1001", 1, true)
        waitFor { messages.isNotEmpty() }
        // The value after the hyphen arrives as the Reload message's pid.
        assertEquals("1001", (messages.single() as Reload3dEventMessage).pid)
        // The record request that the renderer gets with the content carries the code.
        val record = EzJson.serialize(bridge.dataManager.cacheInfo.payload)
        assertTrue(record, record.contains(""""arCodeType":"AR1"""") && record.contains(""""arCodeValue":"1001""""))

        // The view is torn down and the messages cleared, so the second recognition is judged on
        // its own.
        controller.pause().stop().destroy()
        messages.clear()
        openView()
        // The server has no content for value 0000, so the lookup fails.
        bridge.onProductRecognized(activity.hashCode(), "AR1-0000", 1, true)
        waitFor { messages.isNotEmpty() }
        val error = messages.first() as Reload3dEventMessage
        assertNull(error.pid)
        // The error text carries the server's code 2 and its message exactly as given.
        assertEquals("NetworkError: code: 2, msg: 未找到 AR 码对应的内容", error.errorMessage)
    }

    @Test
    fun anchorsScenesAndRecordsReachTheRendererAsAsked() {
        showPackage()
        // A thread-safe list, because the renderer can be called off the test thread while waitFor
        // reads it.
        val asked = CopyOnWriteArrayList<String>()
        // The engine is swapped only after showPackage, so the package's own load went to the
        // previous engine. Reusing the inner callback keeps replies flowing.
        renderer.renderEngine = NotingRenderer(renderer.innerCallback, asked)
        val bridge = UnityArBridge.getInstance()
        // Position, rotation and scale are all zero; only the id is noted.
        val none = FloatArray(3)
        bridge.addAnchor("a1", 0, none, none, none)
        bridge.updateAnchor("a1", 0, none, none, none)
        // Loading a scene asks the renderer to clear first and then to load.
        renderer.sendLoadScene("scenes/hall")
        // The device id is set before the recognition whose record follows.
        ArSettings.getInstance().deviceId = "device-1"
        // The last flag is false here, unlike in the cloud recognition test.
        bridge.onProductRecognized(activity.hashCode(), "AR1-1001", 1, false)
        waitFor { asked.size == 5 }
        // The first four requests must come in this order; the record is checked on its own below.
        assertEquals(listOf("add a1", "update a1", "clear", "load scenes/hall"), asked.take(4))
        // The record of the recognised code says that the session renders remotely, as it does here.
        assertTrue(asked[4], asked[4].contains(""""remote":true"""))
    }

    @Test
    fun anIndoorMapViewHearsTheBridgeOnlyWhileInAWindow() {
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        val map = EzArMainMapView(activity)
        // The bridge's live list, read again after each change.
        val listeners = UnityArBridge.getInstance().mapListeners
        root.addView(map)
        root.removeView(map)
        // Attaching and detaching alone decide membership: added then removed leaves the map out,
        // and adding it again puts it back.
        assertFalse(listeners.contains(map))
        root.addView(map)
        assertTrue(listeners.contains(map))
    }

    @Test
    fun aPackageWithoutItsSceneIsRefused() {
        // Without folder 10001 the package has no scene.
        File(packageDir, "10001").deleteRecursively()
        val error = assertThrows(ArResourceNotFoundException::class.java) { activity.arView.doArShowView("42", packageDir.path) }
        assertEquals("normal mode but no scene path", error.message)
        // The refused show leaves no current data behind.
        assertNull(activity.arView.currentShowData)
    }

    @Test
    fun aPhotoTheRendererTakesReachesTheRegisteredCaptureListenerOnly() {
        val saved = mutableListOf<String>()
        val capture = object : OnArInsightCaptureFileSavedCallback {
            override fun onCaptureFinish(savePath: String) { saved += savePath }
            override fun onCaptureError(msg: String) { saved += "error $msg" }
        }
        val player = showPackage()
        // Registered after showPackage, so only photos taken from here on are reported.
        activity.arView.registerArInsightCaptureListener(capture)
        unity(player, "takePhoto", ReflectionHelpers.ClassParameter.from(String::class.java, "/photos/1.jpg"))
        waitFor { saved.isNotEmpty() }
        // After unregistering, the second photo still passes through the player but nothing is
        // noted. The check right after relies on unity() having idled the looper.
        activity.arView.unRegisterArInsightCaptureListener(capture)
        unity(player, "takePhoto", ReflectionHelpers.ClassParameter.from(String::class.java, "/photos/2.jpg"))
        assertEquals(listOf("/photos/1.jpg"), saved)
    }

    /** The views under a group, depth first. */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    @Test
    fun aPhotoTakenFromTheCaptureViewIsPreviewed() {
        val player = showPackage()
        val scene = activity.arView.arScene
        // The video button opens the media view and hides the search button.
        scene.videoButton.performClick()
        val media = scene.mediaView
        assertEquals(View.INVISIBLE, scene.searchButton.visibility)
        // The photo button is the one ImageView whose drawable came from btn_photo; single() fails
        // if there are none or several.
        val photoButton = media.all().filterIsInstance<ImageView>()
            .single { it.drawable != null && shadowOf(it.drawable).createdFromResId == com.unity3d.player.R.drawable.btn_photo }
        // Clicking it asks for the photo that the takePhoto call below then reports.
        photoButton.performClick()
        // The renderer saves the photo and reports it.
        val photo = png(File(packageDir, "photo.jpg"), 20, 20)
        unity(player, "takePhoto", ReflectionHelpers.ClassParameter.from(String::class.java, photo.path))
        // The preview is the media view's last child, made visible with the saved photo as its
        // image.
        val preview = media.getChildAt(media.childCount - 1) as FrameLayout
        assertEquals(View.VISIBLE, preview.visibility)
        assertNotNull((preview.getChildAt(0) as ImageView).drawable)
    }
}
