/*
 * Runs the update download twice through DownloadService. A missing package must leave the failure
 * notification, and an existing one must be saved as preview.apk and offered for install through
 * its FileProvider URI. download starts the update, takes the service intent that Robolectric
 * recorded instead of running, and starts that service directly. runUntil then advances the looper
 * until the result appears.
 */
package com.talvaro.arworld.preview.download.service

import android.app.NotificationManager
import android.content.Intent
import androidx.core.content.FileProvider
import app.core.FileUtils
import app.core.UpdateManager
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** The update: the service fetches the package, retrying a failed fetch, and asks to install it through the FileProvider. */
@RunWith(RobolectricTestRunner::class)
class UpdateJobTest {
    /**
     * Runs both before and after, so the session and the FileProvider cache never carry over
     * between tests.
     */
    @Before
    @After
    fun forget() = Drive.forget()

    private fun download(url: String) {
        UpdateManager.startDownload(url)
        val intent = shadowOf(Drive.app).nextStartedService
        // Starts the service with flags 0 and start id 1.
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun theUpdateIsFetchedAndOfferedForInstallAfterAFailureIsReported() {
        // Files are served next to the API, at the same base with its path segment swapped for
        // /files/.
        val files = System.getProperty("arworld.api.url")!!.replace("/ar-world/aw-app/", "/files/")
        val notifications = shadowOf(Drive.app.getSystemService(NotificationManager::class.java))
        download(files + "preview-0.0.1.apk")
        runUntil(60) { notifications.allNotifications.isNotEmpty() }
        assertEquals("下载失败，请稍后重试", notifications.allNotifications.single().extras.getString("android.text"))

        download(files + "preview-2.0.0.apk")
        runUntil(20) { shadowOf(Drive.app).peekNextStartedActivity() != null }
        val install = Drive.nextActivity()!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        val apk = File(FileUtils.storageDir, "preview.apk")
        // The saved file must match the served one byte for byte.
        assertTrue(apk.readBytes().contentEquals(URL(files + "preview-2.0.0.apk").readBytes()))
        assertEquals(FileProvider.getUriForFile(Drive.app, "com.talvaro.arworld.preview.provider", apk), install.data)
    }
}
