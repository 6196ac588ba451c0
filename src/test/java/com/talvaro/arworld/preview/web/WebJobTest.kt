/*
 * Drives NEAIWebActivity through a page load, a second page asked for by the page's JavaScript
 * bridge, and the back icon. It also covers the bridge's location, AR-view and back-to-SDK
 * commands. The WebView is Robolectric's shadow, so the test pushes history and page-load
 * callbacks by hand and reads lastLoadedUrl and goBackInvocations.
 */
package com.talvaro.arworld.preview.web

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import com.talvaro.arworld.preview.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web page screen: loading with title and progress, back through history, and the page's calls to the app. */
@RunWith(RobolectricTestRunner::class)
class WebJobTest {
    @After
    fun forget() = Drive.forget()

    @Test
    fun aPageLoadsGoesBackAndCallsTheApp() {
        Drive.atWestLake()
        val first = System.getProperty("arworld.api.url")!!.replace("/ar-world/aw-app/", "/files/guide.html")
        val second = first.replace("guide", "events")
        val web = Drive.start(NEAIWebActivity::class.java, Intent(Drive.app, NEAIWebActivity::class.java).putExtra("ar_redirect_url", first))
        val page = shadowOf(web.findViewById<WebView>(R.id.wv_web))
        assertEquals(first, page.lastLoadedUrl)
        // The shadow keeps no history of its own, so each loaded page is pushed to give the back
        // icon a page to return to.
        page.pushEntryToHistory(first)
        page.performSuccessfulPageLoadClientCallbacks()

        // The page asks for another page, which loads with its progress and title.
        val bridge = page.getJavascriptInterface("AndroidFun") as NEAIWebActivity.JsBridge
        // The target URL is encoded so that its slashes and query stay inside the single url
        // parameter.
        bridge.actFromJs("insightApp://open-url?url=" + Uri.encode(second))
        assertEquals(second, page.lastLoadedUrl)
        page.pushEntryToHistory(second)
        runUntil { !web.findViewById<View>(R.id.pb_progress).isShown }
        assertEquals(second, web.findViewById<TextView>(R.id.nav_title_tv).text.toString())
        web.findViewById<View>(R.id.nav_webview_iv).performClick()
        // With two pages in history, the back icon goes back within the page instead of finishing
        // the activity.
        assertEquals(1, page.goBackInvocations)
        assertFalse(web.isFinishing)

        bridge.actFromJs("insightApp://getLocation")
        // getLocation answers by loading a javascript: URL that calls locationCallback with the
        // device's position as JSON.
        assertTrue(page.lastLoadedUrl.startsWith("javascript:locationCallback({\"longitude\":120.152,\"latitude\":30.259})"))
        bridge.actFromJs("insightApp://open-ar-view?pid=1001")
        assertEquals("1001", Drive.nextActivity()!!.getStringExtra("key_event_id"))
        bridge.actFromJs("insightApp://back-to-sdk")
        assertTrue(web.isFinishing)
    }
}
