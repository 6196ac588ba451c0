/*
 * Drives SearchViewModel and checks two things: the keyword history it publishes in historyData,
 * and the single item it puts in showItems2 when there is no network. The model answers
 * asynchronously, so each step calls search and then polls with runUntil until the watched
 * LiveData shows the expected value. The history has to persist: a second model built by the same
 * factory is expected to read back the same list.
 */
package app.home.search

import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.lifecycle.MutableLiveData
import app.core.AppState
import app.home.api.HomeApi
import app.home.api.HomeRepository
import app.network.ApiClient
import app.preview.home.PreviewViewModelFactory
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import com.talvaro.arworld.preview.home.data.model.EmptyProduct
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.ServerSocket

/** Search's model: the keyword history, and the offline answer. */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    @After
    fun forget() = Drive.forget()

    @Test
    fun theHistoryKeepsTheTenLatestKeywordsOnceEachAndNoBlankOne() {
        AppState.setSelectedCityName("杭州")
        val model = PreviewViewModelFactory.getInstance().create(SearchViewModel::class.java)
        val history = { model.historyData.value?.hisList }
        // Null and empty keywords are expected to leave the history unset. Waiting for showItems2
        // makes sure both searches were handled before history is read.
        model.search(null)
        model.search("")
        runUntil { model.showItems2.value != null }
        assertEquals(null, history())

        (1..11).forEach { model.search("词$it") }
        // Eleven distinct keywords overflow the list. Seeing the newest at the head shows that all
        // of them have been recorded.
        runUntil { history()?.firstOrNull() == "词11" }
        // Searching a keyword that is already kept should move it to the front, not add a second
        // copy.
        model.search("词5")
        runUntil { history()?.firstOrNull() == "词5" }
        // Trace: after eleven searches the list holds 词11 down to 词2, because 词1 falls past ten.
        // Moving 词5 to the head shifts the others, and the list stays at ten.
        assertEquals(listOf("词5", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3", "词2"), history())
        // The history outlives the screen.
        val later = PreviewViewModelFactory.getInstance().create(SearchViewModel::class.java)
        runUntil { later.historyData.value != null }
        assertEquals(history(), later.historyData.value!!.hisList)
    }

    @Test
    fun offlineTheResultIsTheNetworkTip() {
        // The connectivity shadow reports a disconnected Wi-Fi network, so the model sees no
        // active connection.
        shadowOf(Drive.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED))
        // Binding port 0 and then closing the socket leaves a local port with nothing listening,
        // so any request that does go out fails to connect.
        val nowhere = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        val api = Retrofit.Builder().client(ApiClient.client).baseUrl(nowhere).addConverterFactory(GsonConverterFactory.create()).build()
        // The model is built directly, not through the factory, so that its repository uses this
        // unreachable API.
        val model = SearchViewModel(HomeRepository(api.create(HomeApi::class.java)), MutableLiveData())
        model.search("灯影")
        runUntil { model.showItems2.value != null }
        // The offline answer is exactly one EmptyProduct, and it carries the tip text.
        val tip = model.showItems2.value!!.single() as EmptyProduct
        assertEquals("网络异常，请检查网络", tip.msg)
        // The keyword still enters the history even though the search failed.
        assertTrue(model.historyData.value!!.hisList!!.contains("灯影"))
    }
}
