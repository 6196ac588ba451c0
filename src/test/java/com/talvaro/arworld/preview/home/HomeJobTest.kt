/*
 * Drives the home screen end to end after Drive.atWestLake. Drive.start opens home, and runUntil
 * holds each step until the tabs, icons and feed have arrived. Banners and icons are looked up by
 * the Banner held in a view's tag, so the lookups follow the data rather than view ids. Taps that
 * leave home are checked on the next intent that Drive.nextActivity hands over, or on the started
 * service. The second test goes through the city picker's search instead. Drive.forget runs after
 * each test.
 */
package com.talvaro.arworld.preview.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.data.model.banner.Banner
import com.talvaro.arworld.preview.home.data.model.city.City
import app.home.CityListAdapter
import androidx.appcompat.widget.SearchView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Home in the city of the device: labels, feed, the share intro, banners and icons that open what they point at, the version window. */
@RunWith(RobolectricTestRunner::class)
class HomeJobTest {
    @After
    fun forget() = Drive.forget()

    @Test
    fun homeShowsTheCityAndOpensWhatItsBannersAndIconsPointAt() {
        Drive.atWestLake()
        val home = Drive.start(HomeActivity::class.java)
        val tabs = home.findViewById<TabLayout>(R.id.homeTabLayout)
        // Finds a view by the id of the Banner in its tag, using bannerId and falling back to
        // iconId when that is null. One lambda therefore finds both banners ("b1", "b2") and icons
        // ("i3"). It gives null while no such view is laid out.
        val banner = { id: String -> Drive.find(home.window.decorView) { (it.tag as? Banner)?.let { b -> b.bannerId ?: b.iconId } == id } }
        // Waits for all three loads at once: four tabs, the icon i3 bound, and more than one feed
        // item. The feed's adapter is read with !!, so it must already be set whenever this check
        // runs.
        runUntil { tabs.tabCount == 4 && banner("i3") != null && home.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 1 }
        assertEquals("杭州", home.findViewById<TextView>(R.id.city_picker).text.toString())
        // A pull reloads the shown tab, whose feed then stops the spinner.
        val swipe = home.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The spinner is switched on by hand before onRefresh, so the wait below passes only once
        // the reload has turned it off again.
        swipe.isRefreshing = true
        home.onRefresh()
        runUntil { !swipe.isRefreshing }

        // Collapsing the header on the first tab shows the share intro, once.
        home.findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(false, false)
        // The intro's button is looked up afresh on every try and read with ?., since it is not in
        // the view tree until the intro appears.
        runUntil { home.findViewById<View>(R.id.share_introduce_got_it)?.isShown == true }
        home.findViewById<View>(R.id.share_introduce_got_it).performClick()
        // Tapping the button records the intro as shown under home_share_showed in preview_prefs.
        assertTrue(Drive.app.getSharedPreferences("preview_prefs", 0).getBoolean("home_share_showed", false))
        // Expanding again and waiting for top_list to be shown puts the header back before the
        // banners are tapped.
        home.findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true, false)
        runUntil { home.findViewById<View>(R.id.top_list).isShown }

        // The first banner carries event 1001, so its tap starts the large-scale scene activity
        // with that id as key_event_id.
        banner("b1")!!.performClick()
        Drive.nextActivity()!!.let {
            assertEquals("com.talvaro.arworld.preview.sdk.OasisLargeScaleSceneActivity", it.component!!.className)
            assertEquals("1001", it.getStringExtra("key_event_id"))
        }
        (banner("b1")!!.parent as RecyclerView).scrollToPosition(1)
        runUntil { banner("b2") != null }
        banner("b2")!!.performClick()
        // Banner b2 leads to a page that takes subjectId as a long, here 501. The default of 0 in
        // getLongExtra would reveal a missing extra.
        assertEquals(501L, Drive.nextActivity()!!.getLongExtra("subjectId", 0))
        banner("i3")!!.performClick()
        // The icon i3 opens a web address, passed as ar_redirect_url and ending in the events
        // page.
        assertTrue(Drive.nextActivity()!!.getStringExtra("ar_redirect_url")!!.endsWith("/files/events.html"))

        // The version window is the app's latest popup window. Its update button starts a service
        // whose url extra names the package file.
        val version = shadowOf(Drive.app).latestPopupWindow
        assertTrue(version.isShowing)
        version.contentView.findViewById<View>(R.id.version_update_btn).performClick()
        assertTrue(shadowOf(Drive.app).nextStartedService.getStringExtra("url")!!.endsWith("/files/preview-2.0.0.apk"))
    }

    @Test
    fun aCityFoundInThePickerReloadsHomeForIt() {
        Drive.atWestLake()
        val home = Drive.start(HomeActivity::class.java)
        val cityName = home.findViewById<TextView>(R.id.city_picker)
        // The label must show the located city before the picker opens, so the later change to the
        // chosen city can be told apart.
        runUntil { cityName.text.toString() == "杭州" }
        cityName.performClick()
        // The picker's list is whichever RecyclerView has a CityListAdapter. Both lambdas read it
        // fresh on each call, so they follow the list as it is filtered.
        val list = { Drive.find(home.window.decorView) { it is RecyclerView && it.adapter is CityListAdapter } as RecyclerView? }
        val cities = { (list()!!.adapter as CityListAdapter).list.map { it.name } }
        runUntil { list() != null && cities().size == 3 }
        assertEquals(listOf("北京", "杭州", "上海"), cities())

        // Submitting "sh" narrows the three cities to the one it matches. The row carrying a City
        // tag is then awaited before it is clicked.
        home.findViewById<SearchView>(R.id.city_search_content).setQuery("sh", true)
        runUntil { cities() == listOf("上海") }
        runUntil { Drive.find(home.window.decorView) { it.tag is City } != null }
        Drive.find(home.window.decorView) { it.tag is City }!!.performClick()
        // Home has reloaded for the chosen city once one of that city's feed items is shown. After
        // that, the label and home_last_city in preview_prefs both hold the new city.
        runUntil { Drive.find(home.window.decorView) { it is TextView && it.text == "外滩光影" && it.isShown } != null }
        assertEquals("上海", cityName.text.toString())
        assertEquals("上海", Drive.app.getSharedPreferences("preview_prefs", 0).getString("home_last_city", ""))
    }
}
