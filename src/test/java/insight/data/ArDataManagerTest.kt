/*
 * Each test builds an ArDataManager on reset settings, table store and download manager, while a
 * local server is started once for the whole class. The recorder turns each data, download and
 * unzip callback into a string in events, and tests compare that list in order. waitFor pumps the
 * serial db queue and the main looper until a condition holds or 20 seconds pass. The tests cover
 * landmark and content downloads, replay from storage, list queries, a server error, table rules
 * and cache clearing.
 */
package insight.data

import android.app.Application
import android.os.Looper.getMainLooper
import api.model.ContentBase
import api.model.ContentWrapper
import api.model.RouteResult
import app.localization.ArPositionListener
import app.norrevel.ui.ArSettings
import app.store.DataStore
import com.netease.ai.aifiledownloaderutils.AiDownloadManager
import com.netease.ai.aifiledownloaderutils.DownloadTaskDatabase
import com.netease.insightar.ar.LocalizationRequest
import com.netease.insightar.ar.LocalizationResult
import com.netease.insightar.callback.OnArInsightCacheClearedCallback
import com.netease.insightar.callback.OnArInsightDataCallback
import com.netease.insightar.callback.OnArInsightNetworkDataObtainCallback
import com.netease.insightar.entity.EzArLandmark
import com.talvaro.insight.comlibs.utils.thread.AsyncExecutor
import com.talvaro.insight.comlibs.utils.thread.SerialTaskTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import standin.StandInServer
import java.io.File
import java.lang.ref.Reference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The AR data layer through ArDataManager as the AR session builds it, after the settings, the
 * table store and the download manager are set up as the SDK's start does, against the server
 * stand-in's SDK API.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArDataManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var manager: ArDataManager
    /**
     * Callback names in order of arrival; progress is recorded only at 100, so the list does not
     * depend on how many progress steps arrive.
     */
    private val events = mutableListOf<String>()
    /**
     * The last payload passed to onNetworkDataSucc.
     */
    private var data: Any? = null

    /**
     * Typed on Any so that one recorder can be cast to each data type that the manager's methods
     * take.
     */
    private val recorder = object : OnArInsightDataCallback<Any> {
        override fun onNetworkDataSucc(d: Any?) { data = d; events += "data" }
        override fun onNetworkDataError(code: Int, message: String?) { events += "error $code $message" }
        override fun onDownloadStart(id: String) { events += "start $id" }
        override fun onDownloadProgress(id: String, progress: Int) { if (progress == 100) events += "progress 100" }
        override fun onDownloadError(id: String, code: Int, msg: String?) { events += "download error $code" }
        override fun onDownloadSucc(id: String) { events += "done $id" }
        override fun onUnzipStart(id: String) { events += "unzip $id" }
        override fun onUnzipEnd(id: String, path: String?) { events += "unzipped $id $path" }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start()
        }
    }

    @Before
    fun setUp() {
        // What the SDK's start does: settings with the API domain and the app's key, the table
        // store, the download manager; a fresh one of each for every test.
        ArSettings.instance = null
        ReflectionHelpers.setField(DataStore.getInstance(), "database", null)
        DownloadTaskDatabase.instance = null
        val settings = ArSettings.getInstance()
        settings.init(app)
        // The server URL is read from a system property each time setUp runs.
        settings.setServerUrl(System.getProperty("arworld.sdk.url"))
        settings.setAppCredentials("AR-preview-7f3c", "4b1e9d2a6c")
        DataStore.getInstance().init(app)
        AiDownloadManager.initManager(app, null)
        // The position listener does nothing, since these tests record nothing from it.
        manager = ArDataManager(app, object : ArPositionListener {
            override fun onLocalizationRequest(requestId: Int, request: LocalizationRequest) {}
            override fun onLocalizationResult(code: Int, result: LocalizationResult) {}
            override fun onPositionStatus(fusing: Int, position: String) {}
        })
    }

    /** Runs the main looper and the serial db queue until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // After 20 seconds the loop stops, and the assert below fails with the events recorded so
        // far.
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            val db = CountDownLatch(1)
            // A serial queue runs this task after the tasks queued before it, so its countdown
            // means that earlier db work has finished.
            AsyncExecutor.executeSerial({ db.countDown() }, SerialTaskTag.db)
            db.await(5, TimeUnit.SECONDS)
            // Then posted main-thread work runs, and the short sleep gives network threads time to
            // progress.
            shadowOf(getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out: $events", condition())
    }

    /**
     * These getters are read again on each access, because setUp replaces the settings and the
     * store.
     */
    private val group get() = ArSettings.getInstance().resourceGroupOrAppKey
    private val landmarks get() = DataStore.getInstance().landmarkTable
    private val materials get() = DataStore.getInstance().materialTable

    @Suppress("UNCHECKED_CAST")
    private fun downloadLandmark(cid: String) {
        // The unchecked cast lets the one recorder serve as the typed landmark callback.
        manager.downloadLandmark(cid, recorder as OnArInsightDataCallback<EzArLandmark>)
        // Ends on the last unzip step or on any error.
        waitFor { events.any { it.startsWith("unzipped") || it.startsWith("error") } }
    }

    @Test
    fun aLandmarkIsFetchedDownloadedUnzippedAndStored() {
        downloadLandmark("1001")

        val landmark = data as EzArLandmark
        assertEquals("1001", landmark.landmarkId)
        assertEquals("西湖灯影", landmark.landmarkName)
        assertEquals(listOf("景点"), landmark.landmarkTagList.map { it.name })
        val dir = landmarks.getByIdAndGroup("1001", group).zipPath
        // A first download runs every step: data, start, full progress, done, unzip, and unzipped
        // with the stored row's zipPath.
        assertEquals(listOf("data", "start 1001", "progress 100", "done 1001", "unzip 1001", "unzipped 1001 $dir"), events)
        assertTrue(File(dir, "10001/scene.json").readText().contains("\"cid\":1001"))
        assertTrue(File(dir, "10002/assets/config.json").exists())
        // One material row per package, under the landmark's cid, with the md5 it was unpacked from.
        val rows = materials.listByCid("1001").sortedBy { it.type }
        // Cache names are cid_type, so cid 1001 with type 10001 gives 1001_10001.
        assertEquals(listOf("1001_10001", "1001_10002"), rows.map { it.cacheName })
        // A 32-character md5 is the hex form of a 16-byte digest.
        assertTrue(rows.all { it.isZipped && it.md5.length == 32 })
        var stored: Boolean? = null
        // After the download above, the callback gets true for this cid.
        manager.checkLocalData("1001") { stored = it }
        waitFor { stored != null }
        assertTrue(stored!!)
    }

    @Test
    fun aStoredLandmarkIsReplayedNotDownloadedAgain() {
        downloadLandmark("1001")
        events.clear()

        // The second call for the same cid reports every step except unzip, and the landmark comes
        // back marked up to date.
        downloadLandmark("1001")

        val dir = landmarks.getByIdAndGroup("1001", group).zipPath
        assertTrue((data as EzArLandmark).isUpToDate)
        assertEquals(listOf("data", "start 1001", "progress 100", "done 1001", "unzipped 1001 $dir"), events)
        // Still two material rows after the replay, so no duplicates were added.
        assertEquals(2, materials.listByCid("1001").size)
    }

    @Test
    fun aQrCodeThatNamesASubContentLoadsIt() {
        // AW-1008 is a QR text; it resolves to content 1008, which is stored in the content table
        // rather than the landmark table.
        manager.downloadData("AW-1008", recorder)
        waitFor { events.any { it.startsWith("unzipped") || it.startsWith("error") } }
        val stored = DataStore.getInstance().contentTable.getByIdAndGroup("1008", group)

        assertEquals(1008L, (data as ContentWrapper.ContentInfo).cid)
        assertEquals(listOf("data", "start 1008", "progress 100", "done 1008", "unzip 1008", "unzipped 1008 ${stored.zipPath}"), events)
        assertTrue(stored.isZipped)
        assertTrue(File(stored.zipPath, "10001/scene.json").exists())
        // Sorted before comparing, so the order in which rows come back does not matter.
        assertEquals(listOf("1008_10001", "1008_10002"), materials.listByCid("1008").map { it.cacheName }.sorted())
    }

    /**
     * Waits until either callback sets done, and returns null on error after adding the error code
     * to events.
     */
    private fun queryLandmarks(vararg params: String): List<String>? {
        var result: List<String>? = null
        var done = false
        manager.fetchLandmarks(object : OnArInsightNetworkDataObtainCallback<List<EzArLandmark>> {
            override fun onNetworkDataSucc(list: List<EzArLandmark>?) { result = list?.map { it.landmarkId }; done = true }
            override fun onNetworkDataError(code: Int, message: String?) { events += "error $code"; done = true }
        }, *params)
        waitFor { done }
        return result
    }

    @Test
    fun landmarksAreListedByDistanceAndByTag() {
        // From the broken bridge: the lantern show there, the canal 6.5 km off; the museum is 20 km away.
        assertEquals(listOf("1001", "1005"), queryLandmarks("1", "120.1520", "30.2590", "1", "10000", ""))
        // The same position with 30000 and 3 in place of 10000 and empty returns only 1002, the
        // landmark 20 km off by the comment above.
        assertEquals(listOf("1002"), queryLandmarks("1", "120.1520", "30.2590", "1", "30000", "3"))
        assertEquals(listOf("1005"), queryLandmarks("2", "4"))
        // None of the three queries reached onNetworkDataError.
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun anUnknownCidEndsInTheServersError() {
        var error: String? = null
        manager.fetchLandmark("9999", object : OnArInsightNetworkDataObtainCallback<EzArLandmark> {
            override fun onNetworkDataSucc(d: EzArLandmark?) { error = "found" }
            override fun onNetworkDataError(code: Int, message: String?) { error = "$code $message" }
        })
        waitFor { error != null }

        // The error callback gets code 2 together with the server's message.
        assertEquals("2 地标不存在", error)
        // A failed fetch leaves no row behind for the cid.
        assertNull(landmarks.getByIdAndGroup("9999", group))
    }

    /**
     * cacheName is set last, from key, after localId and type, so a key built from them sees their
     * values.
     */
    private fun material(cid: Long, type: Int, md5: String) = ContentBase.MaterialItem().apply {
        localId = cid
        this.type = type
        this.md5 = md5
        cacheName = key
    }

    @Test
    fun materialRowsAreKeptOnePerContentAndTypeWithinTheirGroup() {
        materials.saveOrUpdateByCid(material(7, 10001, "a"), "g1")
        // A second save for cid 7 and type 10001 in g1 replaces the first, so md5 b is kept and a
        // is gone.
        materials.saveOrUpdateByCid(material(7, 10001, "b"), "g1")
        materials.saveOrUpdateByCid(material(7, 10002, "c"), "g1")
        // Another cid's row does not touch cid 7's rows.
        materials.saveOrUpdateByCid(material(8, 10001, "d"), "g1")

        assertEquals(listOf("b", "c"), materials.listByCid("7").map { it.md5 }.sorted())
        // Rows belong to their group, so the same cache name looked up in g2 finds nothing.
        assertNull(materials.getByIdAndGroup("7_10001", "g2"))
        materials.deleteByCidAndGroup("7", "g1")
        // listByCid gives null, not an empty list, once no rows are left.
        assertNull(materials.listByCid("7"))
        assertEquals(1, materials.listByCid("8").size)
    }

    @Test
    fun aSnapshotIdBeyondTheIntRangeIsKept() {
        // 5 000 000 123 is above Int.MAX_VALUE (2 147 483 647), so storing it in 32 bits would
        // lose it.
        val content = ContentWrapper.ContentInfo().apply { cid = 42; sid = 5_000_000_123L }
        DataStore.getInstance().contentTable.saveOrUpdateByCid(content, "g1")

        assertEquals(5_000_000_123L, DataStore.getInstance().contentTable.getByIdAndGroup("42", "g1").sid)
    }

    @Test
    fun clearingALandmarksCacheRemovesItsRowsAndFolder() {
        landmarks.saveOrUpdateByCid(RouteResult.Route().apply { cid = 42 }, group)
        materials.saveOrUpdateByCid(material(42, 10001, "a"), group)
        materials.saveOrUpdateByCid(material(43, 10001, "b"), group)
        // The cid's cache folder is buildCachePath() with the cid appended; it is created here so
        // that the clear has a folder to delete.
        val dir = File(manager.buildCachePath() + "42").apply { mkdirs() }

        var cleared = false
        // The manager holds the callback weakly: the caller keeps it until it is called.
        val callback = OnArInsightCacheClearedCallback { cleared = it }
        manager.clearContentCache("42", callback)
        waitFor { cleared }
        // reachabilityFence keeps callback reachable until after the wait; otherwise the JVM may
        // treat it as dead after the call, and a GC could clear the weak reference.
        Reference.reachabilityFence(callback)

        assertNull(landmarks.getByIdAndGroup("42", group))
        assertNull(materials.listByCid("42"))
        // cid 43's material, saved in the same group, survives the clear.
        assertEquals(1, materials.listByCid("43").size)
        assertFalse(dir.exists())
    }
}
