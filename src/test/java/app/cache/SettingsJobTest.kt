/*
 * Drives the user center's settings end to end under Robolectric. A creator clears a seeded 3 MiB
 * download, visits the about, contact and privacy pages, flips the creator switch and logs out. A
 * phone user cancels their account once the confirm countdown ends. Each step clicks a real view
 * and then waits with runUntil, because the pages and repositories answer asynchronously. After
 * every test, Drive.forget runs as the JUnit @After step.
 */
package app.cache

import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cache.data.UserApi
import app.cache.data.UserRepository
import app.core.ArAppHelper
import app.network.ApiClient
import com.talvaro.arworld.preview.http.base.BaseRepository
import com.talvaro.arworld.preview.http.base.Result
import kotlinx.coroutines.runBlocking
import app.home.adapter.WorksViewModel
import app.imagecache.LoginSessionRepository
import app.log.DownloadStatus
import app.preview.home.PreviewViewModelFactory
import androidx.lifecycle.ViewModelProvider
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.HomeActivity
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.http.base.ModuleFrom
import com.talvaro.arworld.preview.ucenter.UserCenterActivity
import com.talvaro.arworld.preview.ucenter.data.model.UserTabLabel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Settings from the user center: cache, about, contact, privacy, the creator switch, logout, and an account's cancellation. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {
    @After
    fun forget() = Drive.forget()

    /**
     * Opens the user center, taps the settings entry and returns once the clear-cache row is on
     * screen. Callers can then click settings rows without waiting again.
     */
    private fun settings(): UserCenterActivity {
        val center = Drive.start(UserCenterActivity::class.java)
        center.findViewById<View>(R.id.user_setting).performClick()
        runUntil { center.findViewById<View>(R.id.clear_cache_ll)?.isShown == true }
        return center
    }

    @Test
    fun aCreatorClearsTheCacheReadsAboutAndContactSwitchesTheStartAndLogsOut() {
        Drive.loginAs("creator@example.com", "creator123")
        // A downloaded work: its files and its record.
        File(ArAppHelper.resourceDir, "personal/10012/10001/scene.json").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(3 shl 20)) }
        // Stores a matching ArProduct record from the personal module marked DOWNLOADED, so the
        // works list shows the work as downloaded before the clear.
        PreviewApplication.boxStore.boxFor(ArProduct::class.java).put(ArProduct().copy(cid = 1001, cpid = 10012, updateTime = 1717200000000)
            .apply { from = ModuleFrom.PERSONAL.from; status = DownloadStatus.DOWNLOADED })
        var cleared = false
        // The flag turns true only when the clear sends its local broadcast on that action. The
        // later wait uses it to know the clear has finished.
        LocalBroadcastManager.getInstance(Drive.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) { cleared = true }
        }, IntentFilter("intent_setting_cache_clear_filter"))

        val center = Drive.start(UserCenterActivity::class.java)
        // Waits for the tab labelled "已上线", then clicks it, so the works list loads the status
        // whose work was seeded.
        runUntil { Drive.find(center.window.decorView) { (it.tag as? UserTabLabel)?.name == "已上线" } != null }
        Drive.find(center.window.decorView) { (it.tag as? UserTabLabel)?.name == "已上线" }!!.performClick()
        // Asks the activity's ViewModelStore for the model under the key "我的内容". The test gets the
        // same instance the page uses and can watch its product list.
        val works = ViewModelProvider(center, PreviewViewModelFactory()).get("我的内容", WorksViewModel::class.java)
        val work = { works.products.value?.firstOrNull { (it as? ArProduct)?.cid == 1001L } }
        runUntil { work()?.status == DownloadStatus.DOWNLOADED }
        center.findViewById<View>(R.id.user_setting).performClick()
        val size = { center.findViewById<TextView>(R.id.clear_cache_tv)?.text.toString() }
        runUntil { size() == "3M" }
        center.findViewById<View>(R.id.clear_cache_ll).performClick()
        // Waits for both the reset size and the broadcast, so the file, box and status checks
        // below run after the clear has finished.
        runUntil { size() == "0M" && cleared }
        assertEquals("清理完毕", Drive.lastToast())
        assertFalse(File(ArAppHelper.resourceDir).exists())
        assertEquals(0, PreviewApplication.boxStore.boxFor(ArProduct::class.java).count())
        // The shown work stays in the list but turns RE_DOWNLOAD, while its record and files are
        // gone.
        assertEquals(DownloadStatus.RE_DOWNLOAD, work()!!.status)

        center.findViewById<View>(R.id.about_us_ll).performClick()
        runUntil { center.findViewById<View>(R.id.website_tv)?.isShown == true }
        // Going back returns to the settings rows, which is why the contact row is awaited again.
        center.onBackPressed()
        runUntil { center.findViewById<View>(R.id.contact_ll)?.isShown == true }
        center.findViewById<View>(R.id.contact_ll).performClick()
        runUntil { center.findViewById<View>(R.id.copy_tv)?.isShown == true }
        center.findViewById<View>(R.id.copy_tv).performClick()
        assertEquals("business@example.com", Drive.app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        center.findViewById<View>(R.id.contact_tv).performClick()
        // The dial intent carries a tel: URI, and the activity that handles it is the next one
        // started.
        Drive.nextActivity()!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:400-000-0000", it.dataString) }
        center.onBackPressed()
        runUntil { center.findViewById<View>(R.id.privacy_ll)?.isShown == true }
        center.findViewById<View>(R.id.privacy_ll).performClick()
        assertEquals("https://app.example/application/html/privacy.html", Drive.nextActivity()!!.getStringExtra("ar_redirect_url"))

        center.findViewById<Switch>(R.id.setting_creator_switcher).performClick()
        assertTrue(center.findViewById<Switch>(R.id.setting_creator_switcher).isChecked)
        // The switch's new state is saved at once in preview_prefs under whether_ignore_home.
        assertTrue(Drive.app.getSharedPreferences("preview_prefs", 0).getBoolean("whether_ignore_home", false))

        center.findViewById<View>(R.id.setting_logout).performClick()
        runUntil { !LoginSessionRepository.isLoggedIn() }
        assertTrue(center.isFinishing)
        // Logging out both finishes the user center and starts HomeActivity.
        assertEquals(HomeActivity::class.java.name, Drive.nextActivity()!!.component!!.className)
    }

    @Test
    fun anAppUserCancelsTheAccountAfterTheCountdown() {
        Drive.loginByPhone("13912340002")
        val user = LoginSessionRepository.currentUser()!!
        val center = settings()
        center.findViewById<View>(R.id.account_cancel_ll).performClick()
        val window = shadowOf(Drive.app).latestPopupWindow.contentView
        val confirm = window.findViewById<TextView>(R.id.agree_btn)
        // One second in, the confirm button is still disabled and its label counts down with a
        // number starting with 1. By sixteen seconds it is enabled, so the countdown ends within
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(confirm.isEnabled)
        assertTrue(confirm.text.toString().startsWith("确认（1"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        // The success panel opens inside the same popup, so it is looked up in that popup's
        // content view.
        runUntil { window.findViewById<View>(R.id.account_cancel2_ll).isShown }
        window.findViewById<View>(R.id.cancel_success_btn).performClick()
        runUntil { !LoginSessionRepository.isLoggedIn() }
        assertTrue(center.isFinishing)
        // The server no longer knows the account.
        LoginSessionRepository.setCurrentUser(user)
        val info = runBlocking { UserRepository(ApiClient.createService(UserApi::class.java)).syncUserInfo() } as Result.Error
        assertTrue(info.exception is BaseRepository.TokenInvalidException)
    }
}
