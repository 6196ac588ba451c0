/*
 * Opens a topic from home by finding the icon whose Banner tag has iconId i2. Its tap leaves an
 * intent that Drive.start turns into TopicActivity. The test waits for three products in topic_rv,
 * then checks the name and description and the products' cids in their order. Drive.forget runs
 * after the test.
 */
package com.talvaro.arworld.preview.topic

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.SearchResultAdapter
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import com.talvaro.arworld.preview.R
import com.talvaro.arworld.preview.home.HomeActivity
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A topic opened from home's topic banner: cover, name, description and its products. */
@RunWith(RobolectricTestRunner::class)
class TopicJobTest {
    @After
    fun forget() = Drive.forget()

    @Test
    fun theTopicBannerOpensTheTopicWithItsProducts() {
        Drive.atWestLake()
        val home = Drive.start(HomeActivity::class.java)
        // Matching on iconId alone picks the topic icon and not a banner.
        val topicBanner = { Drive.find(home.window.decorView) { (it.tag as? Banner)?.iconId == "i2" } }
        runUntil { topicBanner() != null }
        topicBanner()!!.performClick()
        val topic = Drive.start(TopicActivity::class.java, Drive.nextActivity())
        val products = { (topic.findViewById<RecyclerView>(R.id.topic_rv).adapter as SearchResultAdapter).getItems() }
        // The adapter is read with ?. since the list may have none at first. A count of 3 means
        // the topic has loaded.
        runUntil { topic.findViewById<RecyclerView>(R.id.topic_rv)?.adapter?.itemCount == 3 }
        assertEquals("杭州AR漫游", topic.findViewById<TextView>(R.id.topic_name).text.toString())
        assertEquals("从西湖到运河", topic.findViewById<TextView>(R.id.topic_desc).text.toString())
        assertEquals(listOf(1001L, 1002L, 1005L), products().map { (it as ArProduct).cid })
        // The last wait needs one product's name to be actually shown, so the rows are bound and
        // not just counted.
        runUntil { Drive.find(topic.window.decorView) { it is TextView && it.text == "良渚玉琮" && it.isShown } != null }
    }
}
