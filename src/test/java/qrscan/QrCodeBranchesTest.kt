/*
 * Opens the scan fragment from home and passes four texts to its success callback. These are a
 * share link with a cid, a preview code before login, an unknown code after login, and an empty
 * string. Each case is checked by what the app shows: the next activity's extras, the title of the
 * showing popup, or the last toast.
 */
package qrscan

import android.Manifest
import android.view.View
import android.widget.TextView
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

/** What the scan screen does with each kind of text that the scanner reads. */
@RunWith(RobolectricTestRunner::class)
class QrCodeBranchesTest {
    @After
    fun forget() = Drive.forget()

    @Test
    fun shareLinksOpenTheirSceneAndOtherCodesAskTheServer() {
        shadowOf(Drive.app).grantPermissions(Manifest.permission.CAMERA)
        val home = Drive.start(HomeActivity::class.java)
        home.findViewById<View>(R.id.home_scan).performClick()
        runUntil { home.supportFragmentManager.findFragmentById(R.id.root) is QrCodeScanFragment }
        val scan = home.supportFragmentManager.findFragmentById(R.id.root) as QrCodeScanFragment
        // Null when no popup has shown or the latest has closed, so title is null too and runUntil
        // keeps waiting.
        val notice = { shadowOf(Drive.app).latestPopupWindow?.takeIf { it.isShowing }?.contentView }
        val title = { notice()?.findViewById<TextView>(R.id.confirm_title_tv)?.text?.toString() }

        scan.onScanQRCodeSuccess("https://app.example/application/html/share/viewer.html?cid=1002&title=x")
        // The link's cid query value becomes key_event_id.
        Drive.nextActivity()!!.let {
            assertEquals("1002", it.getStringExtra("key_event_id"))
            assertEquals("1", it.getStringExtra("source"))
        }

        // Preview and audit codes are for users only.
        scan.onScanQRCodeSuccess("AW-1006")
        runUntil { title() == "请登录后重试" }
        // The notice is closed before the next scan, so the next title check reads a new popup.
        notice()!!.findViewById<View>(R.id.ok_tv).performClick()

        Drive.loginAs("creator@example.com", "creator123")
        // Once logged in, the unknown code gets the server's not-found answer in the notice's
        // content.
        scan.onScanQRCodeSuccess("HELLO")
        runUntil { title() == "不支持的二维码" }
        assertTrue(notice()!!.findViewById<TextView>(R.id.confirm_content_tv).text.endsWith("未找到二维码对应的内容"))
        notice()!!.findViewById<View>(R.id.ok_tv).performClick()

        scan.onScanQRCodeSuccess("")
        // An empty text gives a toast rather than a popup.
        assertEquals("无效的二维码", Drive.lastToast())
    }
}
