/*
 * Downloads a home-feed product by clicking its card, then follows the view model's status changes
 * and the saved record, checks the unpacked files and opens the product's scene. A second product,
 * far from the device, must be refused with a toast and start no activity. The device is placed
 * and the download service bound before the home screen starts. Every check polls with runUntil
 * because the downloads run on other threads.
 */
package com.talvaro.arworld.preview.home

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.ArAppHelper
import app.home.HomeViewModel
import app.log.DownloadStatus
import app.preview.home.PreviewViewModelFactory
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.http.base.ModuleFrom
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A product of the home feed: its download with status and progress, the unpacked package, the saved record, its scene on site only. */
@RunWith(RobolectricTestRunner::class)
class FeedDownloadJobTest {
    @After
    fun forget() = Drive.forget()

    @Test
    fun aFeedProductDownloadsUnpacksIsSavedAndOpensItsSceneOnlyOnSite() {
        // The object store outlives the test: it is to hold only what this test saves.
        PreviewApplication.boxStore.boxFor(ArProduct::class.java).removeAll()
        Drive.atWestLake()
        Drive.bindDownloadService()
        // Location and the download service are set up first, so the feed and its downloads can
        // use them.
        val home = Drive.start(HomeActivity::class.java)
        // Finds a shown view with the given id whose tag is the product with that cid.
        val card = { id: Int, cid: Long -> Drive.find(home.window.decorView) { it.id == id && it.isShown && (it.tag as? ArProduct)?.cid == cid } }
        runUntil { card(R.id.product_operation, 1001) != null }
        val states = mutableListOf<DownloadStatus>()
        // Only changes of status are noted, so repeated updates with the same status add one
        // entry.
        ViewModelProvider(home, PreviewViewModelFactory.getInstance()).get(HomeViewModel::class.java).product.observe(home) {
            if (states.lastOrNull() != it.status) states += it.status
        }

        card(R.id.product_operation, 1001)!!.performClick()
        runUntil { card(R.id.product_image, 1001)?.hasOnClickListeners() == true }
        // ZIPPING is removed, so the check holds whether or not the unpack state was observed.
        assertEquals(listOf(DownloadStatus.DOWNLOADING, DownloadStatus.DOWNLOADED), states - DownloadStatus.ZIPPING)
        val product = card(R.id.product_image, 1001)!!.tag as ArProduct
        assertEquals(100, product.progress)
        val saved = { PreviewApplication.boxStore.boxFor(ArProduct::class.java).all.single() }
        runUntil { saved().status == DownloadStatus.DOWNLOADED }
        // The record keeps cid 1001 and the HOME module.
        assertEquals(listOf(1001L, ModuleFrom.HOME.from.toLong()), listOf(saved().cid, saved().from.toLong()))
        val path = ArAppHelper.buildPath(product, ModuleFrom.HOME)
        // Files from both package folders show that the archive was unpacked into the product's
        // path.
        assertTrue(File(path, "10001/scene.json").exists() && File(path, "10002/assets/config.json").exists())

        // Both products open only on site: this one is where the device is, 良渚玉琮 is far from it.
        card(R.id.product_image, 1001)!!.performClick()
        runUntil { shadowOf(Drive.app).peekNextStartedActivity() != null }
        // The scene is opened with the unpacked folder as its local path.
        assertEquals(path, Drive.nextActivity()!!.getStringExtra("key_local_path"))
        val feed = home.findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolls 200 px on each poll until the second card is on screen.
        runUntil { feed.scrollBy(0, 200); card(R.id.product_operation, 1002) != null }
        card(R.id.product_operation, 1002)!!.performClick()
        runUntil { card(R.id.product_image, 1002)?.hasOnClickListeners() == true }
        card(R.id.product_image, 1002)!!.performClick()
        runUntil { Drive.lastToast() == "您需要到当地体验" }
        // The refusal starts no activity.
        assertNull(Drive.nextActivity())
    }
}
