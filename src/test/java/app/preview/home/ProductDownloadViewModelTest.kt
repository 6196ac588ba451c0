/*
 * Drives ProductDownloadViewModel.startDownload through four cases: its refusals, the status
 * changes of a failing download, opening a finished product, and two batches completing at the
 * same moment. Every product is a copy of one Unity product whose single material points at a
 * package the tests expect to fail to download. Each refusal shows a toast, which Drive.lastToast
 * reads back. The last test reaches the repository's private downloadMap and each batch's listener
 * by reflection, so it can announce completion directly.
 */
package app.preview.home

import app.log.DownloadListener
import app.log.DownloadStatus
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.EngineType
import com.talvaro.arworld.preview.home.data.model.Material
import com.talvaro.arworld.preview.home.data.model.MaterialType
import com.talvaro.arworld.preview.http.base.BaseRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/** The download's guards and its status machine: start, failure, a running download, an open, two finishing at once. */
@RunWith(RobolectricTestRunner::class)
class ProductDownloadViewModelTest {
    private val model = ProductDownloadViewModel(object : BaseRepository() {})
    /**
     * Built from the arworld.api.url system property by swapping its API path for a package path.
     */
    private val missing = System.getProperty("arworld.api.url")!!.replace("/ar-world/aw-app/", "/files/pkg/none.zip")
    /**
     * A nonzero cpid and all three package flags set to true let a download start. Each refusal
     * below changes one or two of them.
     */
    private val product = ArProduct().copy(cid = 7, cpid = 72, engineType = EngineType.UNITY, packageOwn = true, packageForPlatform = true,
        packageApt = true, materials = arrayListOf(Material(1, MaterialType.SCENE, missing, 10, "m")))

    @Test
    fun theGuardsTurnAwayWhatCannotRunHere() {
        val refusals = listOf(
            product.copy(proposeAlternativePlatform = true, cpid = 0),
            product.copy(cpid = 0),
            product.copy(packageForPlatform = false),
            product.copy(packageApt = false),
            product.copy(packageOwn = false, packageForPlatform = false),
            product.copy(packageOwn = false, packageApt = false)).map {
            model.startDownload(it)
            // Every refusal should leave the product in RE_DOWNLOAD.
            assertEquals(DownloadStatus.RE_DOWNLOAD, it.status)
            // The lambda's value is the last toast text, which is collected into refusals.
            Drive.lastToast()
        }
        // proposeAlternativePlatform with cpid 0 gives the iOS message, while cpid 0 alone gives
        // the plain refusal, so the platform case takes precedence.
        assertEquals(listOf("当前内容版本只适配iOS", "不支持下载", "该内容在当前APP版本中不适配Android", "请升级sdk版本",
            "无内容包提审，当前无适配Android的内容包", "无内容包提审，当前sdk版本低，无法适配内容包"), refusals)
    }

    @Test
    fun aFailedUpdateMayBeTriedAgainAndADownloadedProductOpens() {
        // A bound download service is needed for downloads that actually start.
        Drive.bindDownloadService()
        val update = product.copy().apply { status = DownloadStatus.NEED_UPDATE }
        model.startDownload(update)
        // An update runs as NEED_UPDATING. When it fails it returns to NEED_UPDATE with a retry
        // tip, instead of going to DOWNLOAD_FAILED.
        assertEquals(DownloadStatus.NEED_UPDATING, update.status)
        runUntil { update.status == DownloadStatus.NEED_UPDATE }
        assertEquals("下载失败，点击重试", update.downloadTip)

        val fresh = product.copy(cid = 8, cpid = 82)
        model.startDownload(fresh)
        // A fresh product moves to DOWNLOADING at once and reaches DOWNLOAD_FAILED when the
        // package cannot be fetched.
        assertEquals(DownloadStatus.DOWNLOADING, fresh.status)
        // A second tap while it runs changes nothing.
        model.startDownload(fresh)
        runUntil { fresh.status == DownloadStatus.DOWNLOAD_FAILED }

        // A DOWNLOADED product is opened instead of downloaded, and the launched activity carries
        // its cid as key_event_id.
        model.startDownload(product.copy().apply { status = DownloadStatus.DOWNLOADED })
        assertEquals("7", Drive.nextActivity()!!.getStringExtra("key_event_id"))
    }

    @Test
    fun twoProductsFinishingTogetherBothReachDownloadedForTheObserver() {
        // savedMap is given an empty map before the view model uses the repository.
        val repository = object : BaseRepository() {}.apply { savedMap = hashMapOf() }
        val downloads = ProductDownloadViewModel(repository)
        val seen = mutableListOf<String>()
        // observeForever needs no lifecycle, so every value set on product is recorded.
        downloads.product.observeForever { seen += "${it.cid} ${it.status}" }
        // Nothing to fetch: each batch waits, and both are told at once that their files are in.
        val both = listOf(product.copy(materials = arrayListOf()), product.copy(cid = 8, cpid = 82, materials = arrayListOf()))
        both.forEach { downloads.startDownload(it) }
        // Batches are keyed by module and cid: HOME7 and HOME8.
        val batches = ReflectionHelpers.getField<Map<String, Any>>(repository, "downloadMap")
        // Calling completed directly on each batch's listener makes both finish together.
        listOf("HOME7", "HOME8").forEach { ReflectionHelpers.getField<DownloadListener>(batches[it], "listener").completed(it) }
        // Both unzip before the main thread runs again.
        for (i in 0 until 300) if (both.any { it.status != DownloadStatus.DOWNLOADED }) Thread.sleep(10)
        // After waiting up to 3 seconds (300 × 10 ms) for both statuses, a further 100 ms is
        // allowed before the main looper runs.
        Thread.sleep(100)
        // runUntil lets the main thread handle both completions, after which the map is empty.
        runUntil { batches.isEmpty() }
        // Each product must reach the observer as DOWNLOADED, even though the two updates arrive
        // together.
        assertEquals(listOf("7 DOWNLOADED", "8 DOWNLOADED"), seen.filter { it.endsWith(" DOWNLOADED") }.sorted())
    }
}
