package app.home.search

import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.HomeActivity
import com.talvaro.arworld.preview.home.data.model.ArProduct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.talvaro.arworld.preview.widget.FlowLayout

/** Search from home: results and their count, the map chooser, a nearby product's scene, the empty state, history chips. */
@RunWith(RobolectricTestRunner::class)
class SearchJobTest {
    @After
    fun forget() = Drive.forget()

    @Test
    fun aKeywordFindsProductsThatOpenNearbyOrOnTheMapAndIsKeptInHistory() {
        Drive.atWestLake()
        shadowOf(Drive.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        val home = Drive.start(HomeActivity::class.java)
        runUntil { home.findViewById<TextView>(R.id.city_picker).text.toString() == "杭州" }
        home.findViewById<View>(R.id.home_search_iv).performClick()
        runUntil { home.findViewById<View>(R.id.search_content) != null }
        val search = home.findViewById<SearchView>(R.id.search_content)
        val count = home.findViewById<TextView>(R.id.search_result_tv)
        val card = { id: Int -> Drive.find(home.findViewById(R.id.search_result_rv)) { it.id == id && (it.tag as? ArProduct)?.cid == 1001L } }

        search.setQuery("灯影", true)
        runUntil { card(R.id.product_operation) != null }
        assertEquals("共匹配到1个结果", count.text.toString())
        card(R.id.product_map_navi)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.chooseGaodeLayout).performClick()
        assertEquals("com.autonavi.minimap", Drive.nextActivity()!!.`package`)
        // At the West Lake the product is near enough: its scene opens.
        card(R.id.product_operation)!!.performClick()
        runUntil { shadowOf(Drive.app).peekNextStartedActivity() != null }
        assertEquals("1001", Drive.nextActivity()!!.getStringExtra("key_event_id"))

        search.setQuery("火星", true)
        runUntil { count.text.toString() == "共匹配到0个结果" }
        assertFalse(Drive.find(home.window.decorView) { it is TextView && it.text == "换个关键词搜索试试～" && it.isShown } == null)

        search.setQuery("", false)
        val chips = home.findViewById<FlowLayout>(R.id.search_flow)
        runUntil { home.findViewById<View>(R.id.search_history_ll).isShown }
        assertEquals(listOf("火星", "灯影"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        chips.getChildAt(1).performClick()
        runUntil { count.text.toString() == "共匹配到1个结果" }
        search.setQuery("", false)
        home.findViewById<View>(R.id.search_history_delete).performClick()
        runUntil { !home.findViewById<View>(R.id.search_history_ll).isShown }
    }
}
