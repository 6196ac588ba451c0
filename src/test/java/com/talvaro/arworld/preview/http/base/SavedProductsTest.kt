/*
 * Saves download states through BaseRepository.savedProduct and reads them back with
 * getSavedProducts into savedMap for one module. Each reader is a fresh anonymous subclass, so
 * what it finds must come from the ObjectBox store rather than from another instance's memory. The
 * assertions fix the mapping on read: DOWNLOADING returns as RE_DOWNLOAD and NEED_UPDATING as
 * NEED_UPDATE. A product saved under one module is absent from the other module's map.
 */
package com.talvaro.arworld.preview.http.base

import app.log.DownloadStatus
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.Material
import com.talvaro.arworld.preview.home.data.model.MaterialType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Download states kept in the ObjectBox store between runs, per module. */
@RunWith(RobolectricTestRunner::class)
class SavedProductsTest {
    private fun product(cid: Long, cpid: Long, from: ModuleFrom, status: DownloadStatus) =
        ArProduct().copy(cid = cid, cpid = cpid, materials = arrayListOf(Material(1, MaterialType.MAP, "u", 1, "md5"))).also {
            it.from = from.from
            it.status = status
        }

    @Test
    fun savedStatesComeBackForTheirModuleWithInterruptedDownloadsReset() = runBlocking {
        // The object store outlives the test: it is to hold only what this test saves.
        PreviewApplication.boxStore.boxFor(ArProduct::class.java).removeAll()
        val writer = object : BaseRepository() {}
        // The writer loads its module's saved products before the first save, the same call each
        // reader makes before reading savedMap.
        writer.getSavedProducts(ModuleFrom.HOME)
        writer.savedProduct(product(1, 11, ModuleFrom.HOME, DownloadStatus.DOWNLOADING))
        writer.savedProduct(product(2, 12, ModuleFrom.HOME, DownloadStatus.NEED_UPDATING))
        writer.savedProduct(product(3, 13, ModuleFrom.PERSONAL, DownloadStatus.DOWNLOADED))

        val home = object : BaseRepository() {}
        home.getSavedProducts(ModuleFrom.HOME)
        // HOME's map is keyed by cid: product 1, saved as DOWNLOADING, comes back as RE_DOWNLOAD,
        // and product 2, saved as NEED_UPDATING, as NEED_UPDATE. The PERSONAL product is left out.
        assertEquals(mapOf(1L to DownloadStatus.RE_DOWNLOAD, 2L to DownloadStatus.NEED_UPDATE), home.savedMap!!.mapValues { it.value.status })
        assertEquals("md5", home.savedMap!![1L]!!.materials.single().md5)
        val personal = object : BaseRepository() {}
        personal.getSavedProducts(ModuleFrom.PERSONAL)
        // The PERSONAL product, cid 3 and cpid 13, appears under key 13.
        assertEquals(setOf(13L), personal.savedMap!!.keys)
        // Reading leaves all three rows in the box, so the states change only in the returned
        // map's view of them.
        assertEquals(3, PreviewApplication.boxStore.boxFor(ArProduct::class.java).count())
    }
}
