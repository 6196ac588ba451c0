package com.talvaro.arworld.preview.splash

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The first start against the server stand-in: privacy panel, consent, splash, home in its city. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private fun runUntil(done: () -> Boolean) {
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun agreeingToThePrivacyPanelLeadsToHomeWithTheServersLabelsAndFeed() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.259
            longitude = 120.152
            time = System.currentTimeMillis()
        })

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val agree = splash.findViewById<View>(R.id.agree_btn)
        assertTrue(agree.isShown)
        agree.performClick()
        runUntil { splash.isFinishing }
        assertTrue(app.getSharedPreferences("preview_prefs", 0).getBoolean("showPermission", false))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)

        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.homeTabLayout)
        val feed = { home.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0 }
        runUntil { tabs.tabCount == 4 && feed() > 1 }
        assertEquals("杭州", home.findViewById<TextView>(R.id.city_picker).text.toString())
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_item_text).text.toString() }
        assertEquals(listOf("全部", "景点", "博物馆", "活动"), titles)
        assertTrue(feed() > 1)
    }
}
