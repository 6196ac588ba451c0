/*
 * Checks how HomeViewModel picks and offers a city. It covers the city remembered in preview_prefs
 * against the located one, a location request made without permission, a request that gets no fix
 * and stops listening, and a city list whose reload fails. Each model comes from
 * PreviewViewModelFactory, except the last test's, which is built over a proxy API.
 */
package app.home

import android.location.LocationManager
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.core.AppState
import app.home.api.HomeApi
import app.home.api.HomeRepository
import app.network.ApiClient
import app.preview.home.PreviewViewModelFactory
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * How home's model switches cities: the remembered city, the located one, a missing permission, a
 * fix that never comes, and a city list that fails to reload.
 */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    @After
    fun forget() = Drive.forget()

    /**
     * commit writes the remembered city synchronously. Clearing both AppState names then makes
     * refreshLocation(fromInit = true) start from the stored value alone.
     */
    private fun remembering(city: String): HomeViewModel {
        Drive.app.getSharedPreferences("preview_prefs", 0).edit().putString("home_last_city", city).commit()
        AppState.setCurrentCity("")
        AppState.setSelectedCityName("")
        return PreviewViewModelFactory.getInstance().create(HomeViewModel::class.java).apply { refreshLocation(fromInit = true) }
    }

    @Test
    fun theLocatedCityIsOfferedOnlyWhenItDiffersFromTheRememberedOne() {
        Drive.atWestLake()
        val same = remembering("杭州")
        // The wait includes showItems, so the located and remembered cities have been compared
        // before locationName is expected to stay null.
        runUntil { AppState.currentCity == "杭州" && same.showItems.value != null }
        assertNull(same.locationName.value)

        val other = remembering("上海")
        runUntil { other.locationName.value != null }
        // The offer carries the located name "杭州市", which differs from the remembered "上海", so
        // locationName is set.
        assertEquals("杭州市", other.locationName.value)
        // The remembered city stays until the user takes the offer.
        assertEquals("上海", other.selectedCity.value!!.name)
        assertEquals("上海", AppState.selectedCity)
    }

    @Test
    fun withoutThePermissionLocatingAsksForItRatherThanForTheLocationService() {
        val model = PreviewViewModelFactory.getInstance().create(HomeViewModel::class.java)
        model.refreshLocation(force = true)
        runUntil { model.locating.value == true }
        // The missing permission shows up in locating, while loading stays null.
        assertNull(model.loading.value)
    }

    @Test
    fun aRequestThatGetsNoFixStopsListening() {
        Drive.atWestLake()
        val manager = Drive.app.getSystemService(LocationManager::class.java)
        PreviewViewModelFactory.getInstance().create(HomeViewModel::class.java).refreshLocation(force = true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // After 5 seconds the request is still registered. After 35 seconds in all it has been
        // removed, so the timeout falls between those two marks.
        assertEquals(1, shadowOf(manager).locationUpdateListeners.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(0, shadowOf(manager).locationUpdateListeners.size)
    }

    @Test
    fun aFailedCityReloadKeepsTheCitiesToSearch() {
        val server = ApiClient.createService(HomeApi::class.java)
        var calls = 0
        // Only the first call is passed to the real service; every later call throws. The first
        // loadCities fills three cities and the second one fails.
        val api = Proxy.newProxyInstance(HomeApi::class.java.classLoader, arrayOf(HomeApi::class.java)) { _, method, args ->
            if (++calls > 1) throw IllegalStateException("offline") else method.invoke(server, *args)
        } as HomeApi
        val model = HomeViewModel(HomeRepository(api), MutableLiveData())
        model.loadCities()
        runUntil { model.cityList.value?.size == 3 }
        model.loadCities()
        runUntil { calls == 2 }
        // Idles the main looper several times with short sleeps, so the failed reload has been
        // handled before filtering.
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        model.filterCities("sh")
        // Filtering still searches the three cities from the first load, and "sh" keeps only 上海.
        assertEquals(listOf("上海"), model.cityList.value!!.map { it.name })
    }
}
