/*
 * Builds SplashActivity directly with Robolectric to follow the first start and the later ones. It
 * covers the privacy panel and its two answers, and showPermission in preview_prefs as the record
 * of consent. It also covers the cached splash picture with its countdown, and the activity that
 * follows. The local runUntil advances the main looper's clock between checks, which the splash's
 * timers and loads need. Each next screen is read with nextStartedActivity, which takes each
 * started intent off the queue once. Drive.forget runs after each test.
 */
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
import app.core.ImageLoader
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.ucenter.UserCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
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
    @After
    fun forget() = Drive.forget()

    /**
     * Each try idles the main looper for 100 simulated ms, checks done, and then sleeps 20 real
     * ms. After 150 tries, about 15 simulated seconds and 3 real ones, it throws AssertionError.
     */
    private fun runUntil(done: () -> Boolean) {
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            // The real sleep gives work on other threads time to post back before the next idle.
            Thread.sleep(20)
        }
        throw AssertionError("not reached")
    }

    @Test
    fun agreeingToThePrivacyPanelLeadsToHomeWithTheServersLabelsAndFeed() {
        val app = RuntimeEnvironment.getApplication()
        // A fine-location grant and a simulated GPS fix give the app a position, which home later
        // shows as the city on its label.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.259
            longitude = 120.152
            time = System.currentTimeMillis()
        })

        // setup runs the activity through create, start and resume, and idle then runs the posted
        // work that shows the panel.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val agree = splash.findViewById<View>(R.id.agree_btn)
        assertTrue(agree.isShown)
        agree.performClick()
        runUntil { splash.isFinishing }
        // Agreeing stores showPermission as true before home starts.
        assertTrue(app.getSharedPreferences("preview_prefs", 0).getBoolean("showPermission", false))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)

        // Home is built from the intent the splash started, so it receives the same extras.
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.homeTabLayout)
        val feed = { home.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0 }
        runUntil { tabs.tabCount == 4 && feed() > 1 }
        assertEquals("杭州", home.findViewById<TextView>(R.id.city_picker).text.toString())
        // Tab titles come from each tab's custom view, in its tab_item_text.
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_item_text).text.toString() }
        assertEquals(listOf("全部", "景点", "博物馆", "活动"), titles)
        assertTrue(feed() > 1)
    }

    @Test
    fun disagreeingShowsTheSecondPanelWhoseQuitCloses() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        splash.findViewById<View>(R.id.disagree_btn).performClick()
        // Disagreeing hides the first panel and shows the second. Quitting from it finishes the
        // splash without storing consent.
        assertFalse(splash.findViewById<View>(R.id.privacy_ll).isShown)
        assertTrue(splash.findViewById<View>(R.id.privacy_respect_ll).isShown)
        splash.findViewById<View>(R.id.respect_quit_btn).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("preview_prefs", 0).getBoolean("showPermission", false))
    }

    @Test
    fun aLaterStartSkipsThePanelAndCountsTheCachedSplashDownToHome() {
        val app = RuntimeEnvironment.getApplication()
        // commit writes the consent synchronously before the splash is built, so the splash sees
        // the flag as set.
        app.getSharedPreferences("preview_prefs", 0).edit().putBoolean("showPermission", true).commit()
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With consent stored the panel is not in the layout at all, so agree_btn is not found.
        assertEquals(null, first.findViewById<View>(R.id.agree_btn))
        // The splash picture is not cached yet: home at once, while the picture is fetched.
        runUntil { first.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The picture's address comes from the API base property by swapping its path: a base
        // ending in /ar-world/aw-app/ becomes one ending in /files/splash_90x160.png.
        val picture = System.getProperty("arworld.api.url")!!.replace("/ar-world/aw-app/", "/files/splash_90x160.png")
        runUntil { ImageLoader.isCached(picture) }

        val later = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val skip = later.findViewById<TextView>(R.id.adv_jump_tv)
        // With the picture cached, the skip label first reads 3, and the splash then finishes into
        // home by itself.
        runUntil { skip.isShown && skip.text.toString() == "跳过 3" }
        runUntil { later.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Leaving during the countdown: its end opens nothing.
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        runUntil { left.get().findViewById<TextView>(R.id.adv_jump_tv).isShown }
        left.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /** The start that the settings' creator switch asks for: the user center, for a platform user only. */
    @Test
    fun theNextPageIsTheUserCenterOnlyForAPlatformUserWhoAskedForIt() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("preview_prefs", 0)
        prefs.edit().putBoolean("showPermission", true).commit()
        // Builds a fresh splash on each call, waits for it to finish, and consumes the intent it
        // started.
        val next = {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            runUntil { splash.isFinishing }
            shadowOf(app).nextStartedActivity.component!!.className
        }
        // Only the password login with whether_ignore_home set leads to the user center. A phone
        // login, and then no login at all, both lead home.
        Drive.loginAs("creator@example.com", "creator123")
        assertEquals(HomeActivity::class.java.name, next())
        prefs.edit().putBoolean("whether_ignore_home", true).commit()
        assertEquals(UserCenterActivity::class.java.name, next())
        Drive.forget()
        Drive.loginByPhone("13912340003")
        assertEquals(HomeActivity::class.java.name, next())
        Drive.forget()
        assertEquals(HomeActivity::class.java.name, next())
    }
}
