/*
 * Logs in, binds the download service, opens the scanner from home and taps its photo button. The
 * pick intent is answered with a PNG, made by picture, that holds the code AW-1006. The test then
 * waits for the loading label and for the scene activity. It checks the activity's event id and
 * that its local path holds the unpacked scene.
 */
package qrscan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** QR scan from home: a gallery picture's code is looked up on the server, its package loads, and its scene opens. */
@RunWith(RobolectricTestRunner::class)
class QrScanJobTest {
    @After
    fun forget() = Drive.forget()

    @Test
    fun aCodeInAGalleryPictureLoadsItsPackageAndOpensTheScene() {
        Drive.loginAs("creator@example.com", "creator123")
        Drive.bindDownloadService()
        shadowOf(Drive.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = Drive.start(HomeActivity::class.java)
        home.findViewById<View>(R.id.home_scan).performClick()
        // Waits until the photo button exists and is shown.
        runUntil { home.findViewById<View>(R.id.zxing_access_photo_iv)?.isShown == true }
        home.findViewById<View>(R.id.zxing_access_photo_iv).performClick()
        val pick = Drive.nextActivity()!!
        assertEquals(Intent.ACTION_PICK, pick.action)
        // The gallery's answer is delivered as the result of the pick intent, with the file URI of
        // the generated picture as its data.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture("AW-1006"))))

        val loading = home.findViewById<TextView>(R.id.loading_progress)
        runUntil { loading.isShown && loading.text.startsWith("载入 ") }
        // peekNextStartedActivity leaves the intent queued, so nextActivity below still gets it.
        runUntil { shadowOf(Drive.app).peekNextStartedActivity() != null }
        val scene = Drive.nextActivity()!!
        assertEquals("1006", scene.getStringExtra("key_event_id"))
        // key_local_path is the folder the package was unpacked into, and 10001/scene.json is one
        // of its files.
        assertTrue(File(scene.getStringExtra("key_local_path")!!, "10001/scene.json").exists())
    }

    companion object {
        /** A PNG file with the QR code of the text. */
        fun picture(text: String): File {
            // A 240 by 240 matrix in which true marks a dark pixel.
            val bits = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
            val image = BufferedImage(bits.width, bits.height, BufferedImage.TYPE_INT_RGB)
            // Dark pixels are written as 0 (black) and light ones as 0xffffff (white).
            for (y in 0 until bits.height) for (x in 0 until bits.width) image.setRGB(x, y, if (bits[x, y]) 0 else 0xffffff)
            // The file is deleted when the JVM exits.
            return File.createTempFile("code", ".png").apply { deleteOnExit(); ImageIO.write(image, "png", this) }
        }
    }
}
