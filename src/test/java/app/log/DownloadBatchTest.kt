/*
 * Checks that BaseRepository.downloadProductResources fetches only the materials a product still
 * lacks, and that unzipFile then unpacks them in place. A local HTTP server serves two small zip
 * archives and logs each requested path, and a download service is bound before the test. The test
 * pumps the main looper until the listener reports completion or an error. It then compares the
 * listener events, the requested paths and the resulting files.
 */
package app.log

import android.os.Looper
import app.core.ArAppHelper
import com.sun.net.httpserver.HttpServer
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.Material
import com.talvaro.arworld.preview.home.data.model.MaterialType
import com.talvaro.arworld.preview.http.base.BaseRepository
import com.talvaro.arworld.preview.http.base.ModuleFrom
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Collections
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A product's materials downloaded by DownloadBatch through FileDownloader from a local HTTP
 * server, the way BaseRepository starts them, and then unzipped.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadBatchTest {
    /**
     * Synchronized because the server handles requests on a thread other than the test's.
     */
    private val requests = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Port 0 lets the system pick a free port, which is later read back through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    private fun zip(name: String, text: String): ByteArray {
        val bytes = ByteArrayOutputStream()
        // Closing the stream with use writes the archive's trailing directory before the bytes are
        // taken.
        ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry(name)); it.write(text.toByteArray()) }
        return bytes.toByteArray()
    }

    @Before
    fun startServerAndService() {
        val files = mapOf("/scene.zip" to zip("scene.txt", "scene"), "/config.zip" to zip("config.txt", "config"))
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.path)
            val body = files[exchange.requestURI.path]
            // An unknown path gets 404 with length -1, which tells HttpServer that no body
            // follows.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        // Bound before any download starts, since the batch hands its files to that service.
        Drive.bindDownloadService()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun missingMaterialsAreDownloadedAndUnzipped() {
        val base = "http://127.0.0.1:${server.address.port}"
        val product = ArProduct().copy(cid = 42, totalSize = 400, materials = arrayListOf(
            Material(1, MaterialType.SCENE, "$base/scene.zip", 200, "m1"),
            Material(2, MaterialType.CONFIG, "$base/config.zip", 200, "m2")))
        val dir = ArAppHelper.buildPath(product, ModuleFrom.HOME)
        // Creating the config material's folder with a file in it marks that material as present,
        // so only scene.zip should be requested.
        File(dir, "10002").mkdirs()
        File(dir, "10002/config.txt").writeText("kept")

        val events = mutableListOf<String>()
        // The anonymous subclass makes an instance with the base class's behaviour.
        val repository = object : BaseRepository() {}
        val started = repository.downloadProductResources(product, ModuleFrom.HOME, object : DownloadListener {
            override fun onError(tag: String, e: Throwable?) { events.add("error $e") }
            override fun onPaused(tag: String, percentage: Int) { events.add("paused") }
            override fun onConnected(tag: String) { events.add("connected $tag") }
            override fun completed(tag: String) { events.add("completed $tag") }
            override fun progress(tag: String, percentage: Int) { if (percentage == 100) events.add("100") }
        })
        // true means a batch was started for the missing material.
        assertTrue(started)
        val end = System.currentTimeMillis() + 20_000
        // Polls for up to 20 seconds, advancing the main looper so that listener callbacks posted
        // there are delivered.
        while (events.none { it.startsWith("completed") || it.startsWith("error") } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }

        // The tag joins the module and the cid, HOME and 42. Progress is only logged when it
        // reaches 100.
        assertEquals(listOf("connected HOME42", "100", "completed HOME42"), events)
        // Only the missing archive was fetched.
        assertEquals(setOf("/scene.zip"), requests.toSet())
        assertTrue(repository.unzipFile(product, ModuleFrom.HOME))
        assertEquals("scene", File(dir, "10001/scene.txt").readText())
        // The downloaded zip is removed once it has been unpacked.
        assertFalse(File(dir, "10001.zip").exists())
        // The material that was skipped keeps its existing content.
        assertEquals("kept", File(dir, "10002/config.txt").readText())
    }
}
