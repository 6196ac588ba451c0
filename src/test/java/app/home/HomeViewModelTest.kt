package app.home

import app.core.AppState
import app.preview.home.PreviewViewModelFactory
import com.talvaro.arworld.preview.Drive
import com.talvaro.arworld.preview.Drive.runUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How home's model switches cities: the remembered city, the located one, and a missing permission. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    @After
    fun forget() = Drive.forget()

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
        runUntil { AppState.currentCity == "杭州" && same.showItems.value != null }
        assertNull(same.locationName.value)

        val other = remembering("上海")
        runUntil { other.locationName.value != null }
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
        assertNull(model.loading.value)
    }
}
