/*
 * Runs a search from the home page in a located session. A keyword gives one result with a count.
 * The result's map button opens a chooser dialog. Its download button downloads the product, after
 * which its cover opens the scene. A keyword with no match shows the empty hint. Past keywords
 * come back as history chips that can be rerun or deleted. The download service is bound and a map
 * app package is marked installed before HomeActivity starts.
 */
package app.home.search

import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import app.core.AppState
import app.core.ArAppHelper
import app.preview.home.PreviewViewModelFactory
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
import org.robolectric.util.ReflectionHelpers
import com.talvaro.arworld.preview.widget.FlowLayout
import java.io.File

/** Search from home: results and their count, the map chooser, a nearby product's scene, the empty state, history chips. */
@RunWith(RobolectricTestRunner::class)
class SearchJobTest {
    /** The download stays in the process: in the factory's shared repository and under the resource folder; both go. */
    @After
    fun forget() {
        Drive.forget()
        File(ArAppHelper.resourceDir, ArAppHelper.homeTag).deleteRecursively()
        // The static instance field of PreviewViewModelFactory is set to null by reflection,
        // dropping the shared factory along with its repository.
        ReflectionHelpers.setStaticField(PreviewViewModelFactory::class.java, "instance", null)
    }

    @Test
    fun aKeywordFindsProductsThatOpenNearbyOrOnTheMapAndIsKeptInHistory() {
        Drive.atWestLake()
        Drive.bindDownloadService()
        // Marks the map app's package as installed, so the chooser dialog has that option to pick.
        shadowOf(Drive.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        val home = Drive.start(HomeActivity::class.java)
        // The city picker reads 杭州 once location resolves. Search starts only after that, so
        // results are for the located city.
        runUntil { home.findViewById<TextView>(R.id.city_picker).text.toString() == "杭州" }
        home.findViewById<View>(R.id.home_search_iv).performClick()
        runUntil { home.findViewById<View>(R.id.search_content) != null }
        val search = home.findViewById<SearchView>(R.id.search_content)
        val count = home.findViewById<TextView>(R.id.search_result_tv)
        // Finds, inside the result list, a view with the given id whose tag is the product with
        // cid 1001. It returns null until that card is bound.
        val card = { id: Int -> Drive.find(home.findViewById(R.id.search_result_rv)) { it.id == id && (it.tag as? ArProduct)?.cid == 1001L } }

        search.setQuery("灯影", true)
        runUntil { card(R.id.product_operation) != null }
        assertEquals("共匹配到1个结果", count.text.toString())
        card(R.id.product_map_navi)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.chooseGaodeLayout).performClick()
        // Picking the option starts an intent aimed at the installed map package.
        assertEquals("com.autonavi.minimap", Drive.nextActivity()!!.`package`)
        // Download downloads the product first; then its cover opens its scene, locating the
        // device first while no location is stored.
        card(R.id.product_operation)!!.performClick()
        // The cover gets a click listener only after the download completes, so the wait marks the
        // end of the download.
        runUntil { card(R.id.product_image)?.hasOnClickListeners() == true }
        ReflectionHelpers.setStaticField(AppState::class.java, "lastLocation", null)
        card(R.id.product_image)!!.performClick()
        runUntil { shadowOf(Drive.app).peekNextStartedActivity() != null }
        // The scene is opened with the product's cid, passed as a string under key_event_id.
        assertEquals("1001", Drive.nextActivity()!!.getStringExtra("key_event_id"))

        search.setQuery("火星", true)
        runUntil { count.text.toString() == "共匹配到0个结果" }
        // With no match, the count reads 0 and the empty hint is shown.
        assertFalse(Drive.find(home.window.decorView) { it is TextView && it.text == "换个关键词搜索试试～" && it.isShown } == null)

        search.setQuery("", false)
        val chips = home.findViewById<FlowLayout>(R.id.search_flow)
        runUntil { home.findViewById<View>(R.id.search_history_ll).isShown }
        // History lists the newest keyword first, so 火星 comes before 灯影.
        assertEquals(listOf("火星", "灯影"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        // Clicking the older chip runs that keyword again and brings back the one result.
        chips.getChildAt(1).performClick()
        runUntil { count.text.toString() == "共匹配到1个结果" }
        search.setQuery("", false)
        home.findViewById<View>(R.id.search_history_delete).performClick()
        // The delete button hides the whole history section.
        runUntil { !home.findViewById<View>(R.id.search_history_ll).isShown }
    }
}
