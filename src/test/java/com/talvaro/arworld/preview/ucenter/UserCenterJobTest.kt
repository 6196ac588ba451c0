/*
 * Opens the user center for a logged-in creator and then an auditor, and checks the header and the
 * tabs of each role. Each tab is a ProductSearchFragment chosen by its contentType argument. The
 * works helper taps a status label in a page, waits for the refresh to settle and collects the
 * product names shown. The creator's test also downloads a work and opens its scene from the local
 * folder. Drive.forget runs after each test.
 */
package com.talvaro.arworld.preview.ucenter

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.home.adapter.ProductSearchFragment
import com.google.android.material.tabs.TabLayout
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.ucenter.data.model.UserTabLabel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user center of a logged-in user: header, the tabs of the role, works by status, a work's download and scene. */
@RunWith(RobolectricTestRunner::class)
class UserCenterJobTest {
    @After
    fun forget() = Drive.forget()

    private fun tabs(center: UserCenterActivity): List<String> {
        val tabs = center.findViewById<TabLayout>(R.id.tabLayout)
        // Titles are read from each tab's custom view, in tab order.
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_item_text).text.toString() }
    }

    /**
     * The pages are children of the fragment in root. The one whose contentType equals the tab
     * title is taken, and first throws if none does.
     */
    private fun page(center: UserCenterActivity, title: String): View =
        center.supportFragmentManager.findFragmentById(R.id.root)!!.childFragmentManager.fragments
            .first { it is ProductSearchFragment && it.requireArguments().getString("contentType") == title }.requireView()

    /** Taps the status label and gives the names of the works then listed. */
    private fun works(page: View, status: String): List<String> {
        // Waits for the status label, taps it, then waits until a SwipeRefreshLayout in the page
        // is not refreshing.
        runUntil { Drive.find(page) { (it.tag as? UserTabLabel)?.name == status } != null }
        Drive.find(page) { (it.tag as? UserTabLabel)?.name == status }!!.performClick()
        runUntil { Drive.find(page) { it.id == R.id.swipeRefreshLayout && !(it as androidx.swiperefreshlayout.widget.SwipeRefreshLayout).isRefreshing } != null }
        val names = mutableListOf<String>()
        // Drive.find serves as a walk here: the predicate collects each shown product name and
        // returns false, so no view matches and every view is visited.
        Drive.find(page) { if (it.id == R.id.product_name && it.isShown) names += (it as TextView).text.toString(); false }
        return names
    }

    @Test
    fun aCreatorFindsHisWorksByStatusAndOpensOneAfterItsDownload() {
        // The download service is bound before the work's download is started below.
        Drive.bindDownloadService()
        Drive.loginAs("creator@example.com", "creator123")
        val center = Drive.start(UserCenterActivity::class.java)
        runUntil { center.findViewById<TextView>(R.id.user_name).text.toString() == "内容作者" }
        assertEquals("内容编写者", center.findViewById<TextView>(R.id.user_desc).text.toString())
        assertEquals(listOf("我的内容", "我的事件"), tabs(center))

        val mine = page(center, "我的内容")
        runUntil { Drive.find(mine) { (it.tag as? UserTabLabel)?.name == "已上线" } != null }
        // A status with no works gives an empty list. The online list only needs to contain the
        // one work.
        assertEquals(listOf<String>(), works(mine, "待提审"))
        assertEquals(listOf("孤山雪景"), works(mine, "审批中"))
        assertTrue(works(mine, "已上线").contains("西湖灯影"))
        assertEquals(listOf("灯影·断桥篇"), works(page(center, "我的事件"), "已过审"))

        // Finds the view with the given id whose tag is the product with cid 1001. The operation
        // button starts the download, and the image gains a click listener once the download is
        // done, which the wait checks.
        val work = { id: Int -> Drive.find(mine) { it.id == id && (it.tag as? ArProduct)?.cid == 1001L } }
        work(R.id.product_operation)!!.performClick()
        runUntil { work(R.id.product_image)!!.hasOnClickListeners() }
        work(R.id.product_image)!!.performClick()
        val scene = Drive.nextActivity()!!
        assertEquals("1001", scene.getStringExtra("key_event_id"))
        // The scene opens from the work's personal resource folder under key_local_path.
        assertTrue(scene.getStringExtra("key_local_path")!!.contains("/Resource/personal/"))
    }

    @Test
    fun anAuditorAlsoHasTheAuditCentreWithEveryonesWorksInAudit() {
        Drive.loginAs("creator@example.com", "creator123")
        Drive.start(UserCenterActivity::class.java)
        // The creator's center is opened and Drive.forget called before the auditor logs in, so
        // the auditor's tabs are read on a second start.
        Drive.forget()
        Drive.loginAs("auditor@example.com", "auditor123")
        val center = Drive.start(UserCenterActivity::class.java)
        assertEquals(listOf("我的内容", "审核中心", "我的事件"), tabs(center))
        val audit = page(center, "审核中心")
        assertEquals(listOf("孤山雪景"), works(audit, "审批中"))
        // The audit count shows 1, matching the single work listed under the in-approval label.
        assertEquals("待审核·1", (Drive.find(audit) { it.id == R.id.audit_count } as TextView).text.toString())
    }
}
