/*
 * Checks WorksViewModel for two pages. The "我的内容" page gets status tabs 1 to 5, and the "审核中心"
 * audit page gets tabs 2 to 4. It also checks keyword filtering over a loaded list, that a new
 * load keeps the old list until its own arrives, and that the audit page reports a missing
 * permission. Both models come from the shared PreviewViewModelFactory after a creator logs in.
 */
package app.home.adapter

import app.preview.home.PreviewViewModelFactory
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.EmptyProduct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The works pages' status tabs, the keyword filter over a loaded list, and the audit page's permission. */
@RunWith(RobolectricTestRunner::class)
class WorksViewModelTest {
    @After
    fun forget() = Drive.forget()

    private fun model(page: String) = PreviewViewModelFactory.getInstance().create(WorksViewModel::class.java).apply { initTabs(page) }

    @Test
    fun eachPageHasItsStatusTabsAndTheFilterKeepsTheMatchingWorks() {
        Drive.loginAs("creator@example.com", "creator123")
        val mine = model("我的内容")
        val audit = model("审核中心")
        val tabs = { m: WorksViewModel -> m.tabLabelsData.value!!.map { it.name to it.auditStatus } }
        assertEquals(listOf("待提审" to 1, "审批中" to 2, "未过审" to 3, "已过审" to 4, "已上线" to 5), tabs(mine))
        assertEquals(listOf("审批中" to 2, "未过审" to 3, "已过审" to 4), tabs(audit))
        // Each page selects its first tab by default: status 1 on the own page and status 2 on the
        // audit page.
        assertEquals(listOf(1, 2), listOf(mine, audit).map { it.getSelectedTab()!!.auditStatus })
        mine.selectTab(mine.tabLabelsData.value!!.last())
        // Selecting the last tab leaves exactly one tab selected, with status 5.
        assertEquals(listOf(5), mine.tabLabelsData.value!!.filter { it.selected }.map { it.auditStatus })

        mine.loadMyWorks(5)
        runUntil { mine.products.value != null }
        val names = { mine.products.value!!.filterIsInstance<ArProduct>().map { it.name } }
        assertEquals(listOf("西湖灯影", "良渚玉琮", "运河夜游", "外滩光影", "故宫角楼"), names())
        mine.filterProducts("灯")
        assertEquals(listOf("西湖灯影"), names())
        // The filtered list starts with an EmptyProduct carrying the search hint, followed by the
        // single match.
        assertEquals("换个关键词搜索试试～", (mine.products.value!!.first() as EmptyProduct).msg)
        mine.showAllProducts()
        assertEquals(5, names().size)
        // The next load leaves the shown list as it is until its own arrives.
        val shown = mine.products.value!!
        mine.loadMyWorks(2)
        // The previous list object stays in products until the status-2 load replaces it, and it
        // still holds all five works.
        runUntil { mine.products.value !== shown }
        assertEquals(5, shown.filterIsInstance<ArProduct>().size)
        assertEquals(listOf("孤山雪景"), names())

        audit.loadAuditWorks(2)
        runUntil { audit.products.value != null }
        // Without audit permission the load yields a single EmptyProduct whose message says so.
        assertEquals("你当前无审核权限", (audit.products.value!!.single() as EmptyProduct).msg)
    }
}
