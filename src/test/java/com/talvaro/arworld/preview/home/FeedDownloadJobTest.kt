package com.talvaro.arworld.preview.home

import android.view.View
import androidx.lifecycle.ViewModelProvider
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A product of the home feed: its download with status and progress, the unpacked package, the saved record, its scene. */
@RunWith(RobolectricTestRunner::class)
class FeedDownloadJobTest {
    @After
    fun forget() = Drive.forget()

    @Test
    fun aFeedProductDownloadsUnpacksIsSavedAndOpensItsScene() {
        // The object store outlives the test: it is to hold only what this test saves.
        PreviewApplication.boxStore.boxFor(ArProduct::class.java).removeAll()
        Drive.atWestLake()
        Drive.bindDownloadService()
        val home = Drive.start(HomeActivity::class.java)
        val card = { id: Int -> Drive.find(home.window.decorView) { it.id == id && it.isShown && (it.tag as? ArProduct)?.cid == 1001L } }
        runUntil { card(R.id.product_operation) != null }
        val states = mutableListOf<DownloadStatus>()
        ViewModelProvider(home, PreviewViewModelFactory.getInstance()).get(HomeViewModel::class.java).product.observe(home) {
            if (states.lastOrNull() != it.status) states += it.status
        }

        card(R.id.product_operation)!!.performClick()
        runUntil { card(R.id.product_image)?.hasOnClickListeners() == true }
        assertEquals(listOf(DownloadStatus.DOWNLOADING, DownloadStatus.DOWNLOADED), states - DownloadStatus.ZIPPING)
        val product = card(R.id.product_image)!!.tag as ArProduct
        assertEquals(100, product.progress)
        val saved = { PreviewApplication.boxStore.boxFor(ArProduct::class.java).all.single() }
        runUntil { saved().status == DownloadStatus.DOWNLOADED }
        assertEquals(listOf(1001L, ModuleFrom.HOME.from.toLong()), listOf(saved().cid, saved().from.toLong()))
        val path = ArAppHelper.buildPath(product, ModuleFrom.HOME)
        assertTrue(File(path, "10001/scene.json").exists() && File(path, "10002/assets/config.json").exists())

        card(R.id.product_image)!!.performClick()
        assertEquals(path, Drive.nextActivity()!!.getStringExtra("key_local_path"))
    }
}
