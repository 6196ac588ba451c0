/*
 * Tests AiDownloadManager against a local HTTP server that serves a 100,000-byte binary file and a
 * small JSON file. Each test registers a listener that logs progress, completion and errors as
 * strings. It then starts a download of several URLs, each saved into its matching directory, and
 * idles the main looper until completion or an error appears. The database singleton is cleared
 * before initManager so that each test gets its own database instance.
 */
package com.netease.ai.aifiledownloaderutils

import android.app.Application
import android.os.Looper.getMainLooper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AiDownloadManagerTest {
    private lateinit var server: HttpServer
    private lateinit var base: String
    /**
     * Bytes cycle through 0 to 250, so a reordered or truncated copy does not match.
     */
    private val files = mapOf("/pack/scene.zip" to ByteArray(100_000) { (it % 251).toByte() },
        "/pack/map.json" to "{\"floors\":[1,2]}".toByteArray())
    /**
     * A plain list that the test reads while idling the main looper.
     */
    private val events = mutableListOf<String>()
    private val listener = object : AiFileDownloadListener {
        override fun progress(id: String, percent: Int) { events += "progress $percent" }
        override fun completed(id: String) { events += "completed" }
        override fun paused(id: String) { events += "paused" }
        override fun error(id: String, code: Int, message: String) { events += "error $code" }
        override fun cancel(id: String) { events += "cancel" }
    }

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = files[exchange.requestURI.path]
            // A missing path gets 404 with length -1, meaning no body follows.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        // Cleared before initManager so the manager does not pick up a database left by an earlier
        // test.
        DownloadTaskDatabase.instance = null
        AiDownloadManager.initManager(RuntimeEnvironment.getApplication(), null)
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Each target directory sits under the application's cache directory.
     */
    private fun dir(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, name)

    private fun download(id: String, urls: List<String>, dirs: List<File>) {
        AiDownloadManager.getImpl().addDownloadListener(id, listener)
        // Each URL is paired with the directory at the same index.
        AiDownloadManager.getImpl().startDownload(id, 5, urls, dirs.map { it.path })
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds and stops at the first completion or error.
        while (System.currentTimeMillis() < end && events.none { it == "completed" || it.startsWith("error") }) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The listener is removed so that later downloads do not report into this test's events.
        AiDownloadManager.getImpl().removeDownloadListener(id, listener)
    }

    @Test
    fun downloadsEachFileIntoItsDirectory() {
        download("pack-1", listOf("$base/pack/scene.zip", "$base/pack/map.json"), listOf(dir("a"), dir("b")))

        assertEquals("completed", events.last())
        // The event just before completion is progress at 100.
        assertEquals("progress 100", events[events.size - 2])
        assertTrue(File(dir("a"), "scene.zip").readBytes().contentEquals(files["/pack/scene.zip"]))
        assertEquals("{\"floors\":[1,2]}", File(dir("b"), "map.json").readText())
        // Both files of pack-1 are recorded in the task database as completed.
        assertEquals(2, DownloadTaskDatabase.getInstance(RuntimeEnvironment.getApplication())
            .countBySourceAndState("pack-1", DownloadTask.STATE_COMPLETED))
    }

    @Test
    fun aMissingFileEndsTheDownloadWithItsStatus() {
        download("pack-2", listOf("$base/pack/map.json", "$base/pack/missing.bin"), listOf(dir("c"), dir("d")))

        // The server's 404 reaches the listener as the error code.
        assertEquals("error 404", events.last())
        assertFalse(events.contains("completed"))
        // Nothing is written for the file that failed.
        assertFalse(File(dir("d"), "missing.bin").exists())
    }
}
