/*
 * Starts the UT preview activity after services are set up as they are after consent, then waits
 * for its FTP port. It uploads a non-zip and then a zip through a small FTP client. It then checks
 * the AR view's show data, the kept zip, the renderer's model paths and the log port. upload sends
 * commands on the control and data sockets in the order an FTP server expects, zip builds the
 * archives, listening probes ports, and close takes the screen down after each test.
 */
package com.talvaro.arworld.preview.utpreview

import android.Manifest
import app.norrevel.ui.ArSessionController
import app.norrevel.ui.UnityArBridge
import com.netease.insightar.EzArWorldView4Unity
import com.talvaro.oasisunityplugin.api.UnityBridge
import org.robolectric.util.ReflectionHelpers
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.Socket
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The UT preview: a zip uploaded to its FTP server is unpacked and shown in the AR view, and its log stream takes a client. */
@RunWith(RobolectricTestRunner::class)
class UtPreviewJobTest {
    /**
     * Null if the test failed before building the activity, in which case close does nothing.
     */
    private var screen: ActivityController<UtPreviewActivity>? = null

    /** Leaving the screen stops its FTP server. */
    @After
    fun close() {
        screen?.pause()?.stop()?.destroy()
    }

    /** Sends the file as an FTP client does: log in, passive mode, STOR. */
    private fun upload(name: String, bytes: ByteArray) {
        Socket("127.0.0.1", UtPreviewActivity.FTP_PORT).use { control ->
            val input = control.getInputStream().bufferedReader()
            val out = control.getOutputStream().writer()
            // Reads lines until a final reply line, which is a three-digit code followed by a
            // space; lines such as "230-..." are continuation lines and are skipped.
            val reply = { generateSequence { input.readLine() }.first { it.length > 3 && it[3] == ' ' } }
            val send = { command: String -> out.write(command + "\r\n"); out.flush(); reply() }
            // The server's greeting comes first and has to be consumed before USER is sent.
            reply()
            send("USER admin")
            // Reply 230 means the login was accepted.
            assertTrue(send("PASS 666666").startsWith("230"))
            // Binary type, so the zip bytes are stored unchanged.
            send("TYPE I")
            // The PASV reply ends with (h1,h2,h3,h4,p1,p2), and the data port is p1*256+p2; for
            // example, 195,80 gives 49920+80 = 50000.
            val port = Regex("\\((.*)\\)").find(send("PASV"))!!.groupValues[1].split(",").map { it.trim().toInt() }
            // Closing the data socket at the end of this block marks the end of the file for the
            // server.
            Socket("127.0.0.1", port[4] * 256 + port[5]).use { data ->
                assertTrue(send("STOR $name").startsWith("150"))
                data.getOutputStream().write(bytes)
            }
            // Reply 226 arrives on the control socket only after the data socket has closed, so it
            // is read outside the inner block.
            assertTrue(reply().startsWith("226"))
            send("QUIT")
        }
    }

    /**
     * Each entry holds the two bytes {}, and the slashes in a name like 10001/scene.json make
     * folders inside the archive.
     */
    private fun zip(vararg entries: String): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip -> entries.forEach { zip.putNextEntry(ZipEntry(it)); zip.write("{}".toByteArray()) } }
    }.toByteArray()

    /**
     * True when a TCP connection to the local port succeeds.
     */
    private fun listening(port: Int) = runCatching { Socket("127.0.0.1", port).close() }.isSuccess

    @Test
    fun anUploadedZipIsShownInTheArView() {
        val app = Drive.app
        // The services start as after the consent, the AR SDK's with the app's own key.
        Drive.freshSdk()
        // commit writes synchronously, so the flag is stored before initServices runs.
        app.getSharedPreferences("preview_prefs", 0).edit().putBoolean("showPermission", true).commit()
        PreviewApplication.application!!.initServices()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        screen = Robolectric.buildActivity(UtPreviewActivity::class.java).setup()
        val preview = screen!!.get()
        // Uploads start only once the FTP port accepts connections.
        runUntil { listening(UtPreviewActivity.FTP_PORT) }

        // Not a zip: the app says so and goes on.
        upload("notes.txt", "text".toByteArray())
        runUntil { Drive.lastToast() == "文件格式错误，请上传zip包" }

        upload("scene.zip", zip("10001/scene.json", "10002/assets/config.json"))
        val view = preview.findViewById<EzArWorldView4Unity>(R.id.neArViewInUtPreview)
        // The expected scene path is the 10001 folder inside a folder named after the zip without
        // its extension.
        runUntil { view.currentShowData != null }
        val folder = File(UtPreviewActivity.INSIGHTAR_DIR, "scene")
        assertEquals(File(folder, "10001").path, view.currentShowData.scenePath)
        // The uploaded archive itself is kept, with its bytes, in INSIGHTAR_DIR.
        assertFalse(File(UtPreviewActivity.INSIGHTAR_DIR, "scene.zip").length() == 0L)
        // Once Unity is up, the renderer takes the scene.
        ReflectionHelpers.callInstanceMethod<Any>(UnityBridge.getInstance(), "initHandler")
        val renderer = UnityArBridge.getInstance().callbackDispatcher as ArSessionController
        // trimEnd('/') lets a model path stored with a trailing slash match folder.path.
        runUntil { renderer.modelPaths.any { it.trimEnd('/') == folder.path } }
        runUntil { listening(UtPreviewActivity.LOGCAT_PORT) }
    }
}
