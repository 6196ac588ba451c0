/*
 * Styles the custom tab views created by HomeActivity.updateLabelTabs. Selecting a tab bolds its
 * text and selects its indicator, unselecting reverses both, and reselecting does nothing. Tabs
 * without a custom view are skipped.
 */
package com.talvaro.arworld.preview.home

import android.view.View
import android.widget.TextView
import app.analytics.EventParamsBuilder
import com.talvaro.arworld.preview.PreviewApplication
import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.data.model.label.Label
import com.google.android.material.tabs.TabLayout

class TabSelectionListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        val view = tab.customView ?: return
        val tabText = view.findViewById<TextView>(R.id.tab_item_text)
        val tabIndicator = tab.customView!!.findViewById<View>(R.id.tab_item_indicator)
        tabText.paint.isFakeBoldText = true
        tabIndicator.isSelected = true
        // The Label comes from the text view's tag set in updateLabelTabs. The leading all-label
        // tab has a null labelId and is never logged, so only real labels send tag_tap.
        val label = tabText.tag as Label
        if (label.labelId != null) {
            PreviewApplication.firebaseAnalytics?.logEvent("tag_tap", EventParamsBuilder().apply { putString("tagID", label.labelId.toString()) }.params)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        val view = tab.customView ?: return
        val tabText = view.findViewById<TextView>(R.id.tab_item_text)
        val tabIndicator = tab.customView!!.findViewById<View>(R.id.tab_item_indicator)
        tabIndicator.isSelected = false
        tabText.paint.isFakeBoldText = false
    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }
}
