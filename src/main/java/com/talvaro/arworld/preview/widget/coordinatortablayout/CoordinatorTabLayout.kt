/*
 * The user centre's scrolling frame: a CoordinatorLayout whose app bar (inflated from
 * fragment_user_center) holds the collapsing header (collapsing_toolbar) and the tabs (tabLayout).
 * It links the tabs with a ViewPager and gives each tab a label view with the given title.
 */
package com.talvaro.arworld.preview.widget.coordinatortablayout

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.talvaro.arworld.preview.R

class CoordinatorTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CoordinatorLayout(context, attrs) {

    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    lateinit var tabLayout: TabLayout

    override fun onFinishInflate() {
        super.onFinishInflate()
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar)
        tabLayout = findViewById(R.id.tabLayout)
    }

    fun setTabMode(mode: Int): CoordinatorTabLayout {
        tabLayout.tabMode = mode
        return this
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        tabLayout.setupWithViewPager(viewPager)
    }

    /** Gives the tabs, in order, a label view (selected: bold, with its indicator) with these titles. */
    fun setTabView(vararg titles: String) {
        for (i in titles.indices) {
            val tab = tabLayout.getTabAt(i) ?: continue
            tab.setCustomView(R.layout.home_tab_label_item_layout)
            tab.customView!!.findViewById<TextView>(R.id.tab_item_text).text = titles[i]
            styleTab(tab, tab.isSelected)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = styleTab(tab, true)

            override fun onTabUnselected(tab: TabLayout.Tab) = styleTab(tab, false)

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun styleTab(tab: TabLayout.Tab, selected: Boolean) {
        val view = tab.customView ?: return
        view.findViewById<TextView>(R.id.tab_item_text).paint.isFakeBoldText = selected
        view.findViewById<android.view.View>(R.id.tab_item_indicator).isSelected = selected
        view.invalidate()
    }
}
