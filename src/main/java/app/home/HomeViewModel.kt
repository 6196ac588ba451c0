/*
 * Backs the home screen by holding the city picker, location text, labels, banner and icon rows
 * and the feed list as LiveData, each filled by a coroutine in viewModelScope that calls
 * HomeRepository. On the location path, refreshLocation asks LocationHelper2 for a fix and
 * handleLocation stores it in AppState and reverse-geocodes it to a city. handleLocation may then
 * call selectCity, which persists lastCity and triggers loadFeeds. On the picker path, loadCities
 * fills allCities and sorts it through buildSortIndex, and filterCities and resetCityList derive
 * cityList from that master copy. lastCity is persisted, and when it is non-empty at startup a
 * city is restored before locating finishes.
 */
package app.home

import android.location.Location
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.AppState
import app.core.PreferenceDelegate
import app.core.UpdateManager
import app.home.api.HomeRepository
import app.location.LocationHelper2
import com.talvaro.arworld.R
import com.talvaro.arworld.preview.home.data.model.ArProduct
import com.talvaro.arworld.preview.home.data.model.BannerProduct
import com.talvaro.arworld.preview.home.data.model.BaseShowItem
import com.talvaro.arworld.preview.home.data.model.EmptyProduct
import com.talvaro.arworld.preview.home.data.model.city.City
import com.talvaro.arworld.preview.home.data.model.label.Label
import com.talvaro.arworld.preview.home.data.model.version.VersionInfo
import com.talvaro.arworld.preview.http.base.ModuleFrom
import com.talvaro.arworld.preview.http.base.Result
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.Locale

class HomeViewModel(
    private val homeRepository: HomeRepository,
    _productRefresh: MutableLiveData<ArProduct>
) : ArProductViewModel(homeRepository, _productRefresh) {
    var shareShowed by  PreferenceDelegate("home_share_showed", false)
    var locationAnnounce by  PreferenceDelegate("home_location_announcement", false)
    /**
     * An empty lastCity means no city has been chosen yet. selectCity writes it whenever a new
     * non-empty city is selected.
     */
    var lastCity by PreferenceDelegate("home_last_city", "")

    /**
     * This can hold a filtered subset for search. allCities keeps the full list.
     */
    private val cityListData = MutableLiveData<ArrayList<City>>()
    val cityList: LiveData<ArrayList<City>> = cityListData

    private val selectedCityData = MutableLiveData<City>()
    val selectedCity: LiveData<City> = selectedCityData

    private val sortIndexData = MutableLiveData<String>()
    val sortIndex: LiveData<String> = sortIndexData

    private val versionData = MutableLiveData<VersionInfo>()
    val version: LiveData<VersionInfo> = versionData

    private val locationNameData = MutableLiveData<String>()
    val locationName: LiveData<String> = locationNameData

    private val iconItemsData = MutableLiveData<ArrayList<BaseShowItem>>()
    val iconItems: LiveData<ArrayList<BaseShowItem>> = iconItemsData

    private val labelsData = MutableLiveData<ArrayList<Label>>()
    val labels: LiveData<ArrayList<Label>> = labelsData

    /**
     * This is the unfiltered master list that filterCities searches. It is cleared and refilled
     * only by loadCities.
     */
    private val allCities = ArrayList<City>()

    private val intArrayData = MutableLiveData<IntArray>()
    val intArray: LiveData<IntArray> = intArrayData

    private val locatingData = MutableLiveData<Boolean>()
    val locating2: LiveData<Boolean> = locatingData

    /**
     * Tags each city with the first letter of simpleSpell as sortId, sorts the list in place by
     * fullSpell and publishes the distinct letters uppercased. For example, simpleSpell bj, cd, bd
     * gives sortIds b, c, b and an index such as "BC". A null list publishes an empty string, and
     * an empty simpleSpell makes substring(0, 1) throw.
     */
    fun buildSortIndex(allCity: MutableList<City>?) {
        val refData = ArrayList<City>()
        val sortStr = StringBuilder()

        if (allCity != null) {
            for (city in allCity) {
                val index: String = city.simpleSpell.substring(0, 1)
                city.sortId = index
                refData.add(city)
            }

            Collections.sort(refData) { city1, city2 ->
                city1.fullSpell.compareTo(city2.fullSpell)
            }

            // The caller's list is rewritten in place, so loadCities gets it back sorted.
            allCity.clear()
            allCity.addAll(refData)

            for (city in refData) {
                // The contains check drops repeats, so each letter appears once, in the order it
                // is first met in the fullSpell ordering.
                if (!sortStr.contains(city.sortId.uppercase(Locale.getDefault()))) {
                    sortStr.append(city.sortId.uppercase(Locale.getDefault()))
                }
            }
        }

        sortIndexData.value = sortStr.toString()
    }

    /**
     * Does nothing for a null query or before any list is published. The name is matched as typed,
     * while both spellings are matched against the lowercased query. An empty query matches every
     * city.
     */
    fun filterCities(query: String?) {
        if (query == null || cityList.value == null) {
            return
        }
        val filteredList = ArrayList<City>()
        for (city in allCities) {
            if (city.name.contains(query) || city.simpleSpell.contains(query.lowercase(Locale.getDefault())) || city.fullSpell.contains(
                    query.lowercase(Locale.getDefault())
                )
            ) {
                filteredList.add(city)
            }
        }

        cityListData.value = filteredList
    }

    /**
     * Always refreshes banners first. A non-empty feedList adds each feed's content and then its
     * subject when present, followed by a footer item (type 2, group 1). A null or empty feedList
     * yields one EmptyProduct (type 3, group 0). On failure the current value is set again, so
     * observers are notified once more.
     */
    fun loadFeeds(categoryId: Long? = null) {
        loadBanners()
        viewModelScope.launch {
            homeRepository.getSavedProducts(ModuleFrom.HOME)
            val tempArr = arrayListOf<BaseShowItem>()
            val feeds = homeRepository.fetchProducts(labelId = categoryId)
            if (feeds is Result.Success) {
                if (feeds.data.feedList.isNullOrEmpty()) {
                    val emptyData = EmptyProduct(msg ="当前分类，暂无可以体验的内容～", resourceDefault = R.mipmap.ic_empty_content)
                    emptyData.groupId = 0L
                    emptyData.itemType = 3
                    tempArr.add(emptyData)
                } else {
                    for (feed in feeds.data.feedList) {
                        if (feed.content != null) {
                            tempArr.add(feed.content)
                        }
                        if (feed.subject != null) {
                            tempArr.add(feed.subject)
                        }
                    }
                    if (feeds.data.feedList.size > 0) {
                        // Footer item closing the feed list
                        val footData = BaseShowItem()
                        footData.groupId = 1L
                        footData.itemType = 2
                        tempArr.add(footData)
                    }
                }
                showItems.value = tempArr
            } else {
                showItems.value = showItems.value
                println("error")
            }
        }
    }

    /**
     * Receives showChangeCity as true when called from the later location callback, so an already
     * selected city is kept.
     */
    suspend fun handleLocation(location: Location, showChangeCity: Boolean, fromInit: Boolean) {
        val latitude = location.latitude
        val longitude = location.longitude
        val accuracy = location.accuracy
        val currentLatLong = StringBuilder()
            .append("latitude:")
            .append(latitude)
            .append("--longitude:")
            .append(longitude)
            .append(',')
            .append(accuracy)
        saveLocation(location)

        val fetchResult = homeRepository.fetchGeoCoding()
        if (fetchResult is Result.Success) {
            // A geocoded name ending in 市 is stored with that suffix removed.
            AppState.setCurrentCity(fetchResult.data.city.substringBeforeLast("市"))
            // At startup with a remembered city, feeds reload and locationName is published only
            // when the geocoded city differs from both lastCity and the value already shown.
            if (fromInit && !TextUtils.isEmpty(lastCity)) {
                if (!showChangeCity) {
                    loadFeeds()
                }
                if (lastCity != AppState.currentCity && locationName.value != fetchResult.data.city ) {
                    locationNameData.value = fetchResult.data.city
                }
            }

            if (!showChangeCity) {
                // Adopts the geocoded city only while no city has been selected.
                if (AppState.selectedCity == "") {
                    AppState.setSelectedCityName(fetchResult.data.city)
                    selectCity(City(name=AppState.selectedCity.substringBeforeLast("市"), code="", imageUrl=""))
                }
            }
        } else {
            // On geocoding failure with no selection, an empty-named City makes selectCity show a
            // placeholder instead of loading feeds.
            if (AppState.selectedCity == "") {
                AppState.setSelectedCityName("")
                selectCity(City(name=AppState.selectedCity.substringBeforeLast("市"), code="", imageUrl=""))
            }
        }
    }

    /**
     * Runs two independent coroutines. Labels are republished only when they differ from the
     * current ones.
     */
    fun loadBanners() {
        viewModelScope.launch {
            val result = homeRepository.fetchLabels()
            if (result is Result.Success && result.data.labels != labels.value) {
                labelsData.value = result.data.labels
            }
        }

        // Banners and icons are fetched one after the other and each adds a group -1 row only on
        // success, so iconItems can be an empty list.
        viewModelScope.launch {
            val tempArr = arrayListOf<BaseShowItem>()
            val bannerResult = homeRepository.fetchBanners()
            val iconResult = homeRepository.fetchIcons()
            if (bannerResult is Result.Success) {
                val bannerData = BannerProduct(banners = bannerResult.data.banners)
                bannerData.groupId = -1L
                bannerData.itemType = 0
                tempArr.add(bannerData)
            }
            if (iconResult is Result.Success) {
                val iconData = BannerProduct(banners = iconResult.data.icons)
                iconData.groupId = -1L
                iconData.itemType = 1
                tempArr.add(iconData)
            }
            iconItemsData.value = tempArr
        }
    }

    fun checkLastCityEmpty() {
        if (TextUtils.isEmpty(lastCity)) {
            // Posts only when no city has been remembered.
            mutableLoading.postValue(true)
        }
    }

    /**
     * Uses force = true, so denial or unavailability is reported even when lastCity is set.
     */
    override fun locateAndOpen() {
        refreshLocation(false, true)
    }

    fun refreshLocation(fromInit: Boolean = false, force: Boolean = false) {
        // At startup, the version is loaded and the remembered city is restored before locating,
        // so feeds load without waiting for a fix.
        if (fromInit) {
            loadVersion()
            if (!TextUtils.isEmpty(lastCity)) {
                selectCity(City(name = lastCity, code = "", imageUrl = ""))
            }
        }
        viewModelScope.launch {
            var receivedLocation: Location? = null
            var permissionDenied = false
            var requestedLocation: Location? = null

            // requestedLocation is assigned only after requestLocation returns. A callback fired
            // before that sees null and only records receivedLocation, while later callbacks also
            // re-handle the location with showChangeCity true.
            requestedLocation = LocationHelper2.requestLocation(object : LocationHelper2.LocationCallback {
                override fun onLocationReceived(location: Location) {
                    receivedLocation = location
                    // Only re-handled when the request already returned a location
                    if (requestedLocation != null) {
                        viewModelScope.launch {
                            handleLocation(location, true, fromInit)
                        }
                    }
                }

                override fun onPermissionDenied() {
                    permissionDenied = true
                    // Either failure callback sets permissionDenied, which stops the coroutine
                    // once requestLocation returns. The UI is notified only when no city is
                    // remembered or the call is forced.
                    if (TextUtils.isEmpty(lastCity) || force) {
                        if (fromInit) {
                            mutableLocating.postValue(true)
                        } else {
                            mutableLocating.postValue(true)
                        }
                    }
                }

                override fun onLocationUnavailable() {
                    permissionDenied = true
                    if (TextUtils.isEmpty(lastCity) || force) {
                        mutableLoading.postValue(true)
                    }
                }
            })

            if (permissionDenied) {
                return@launch
            }

            if (requestedLocation != null) {
                handleLocation(requestedLocation, false, fromInit)
            } else {
                // An empty name with the 定位中 description makes selectCity show the locating
                // placeholder.
                if (AppState.selectedCity == "") {
                    selectCity(City(name=AppState.selectedCity.substringBeforeLast("市"), code="", imageUrl="", locationDesc = "定位中"))
                }
                // Give the callback time to deliver a location
                delay(2000)
                // After the wait, a location delivered by the callback is handled. If none arrived
                // and still no city is selected, locating2 is posted.
                val location = receivedLocation
                if (location == null) {
                    if (AppState.selectedCity == "") {
                        locatingData.postValue(true)
                    }
                } else {
                    handleLocation(location, false, fromInit)
                }
            }
        }
    }

    fun resetCityList() {
        // Publishes a copy, so that a later loadCities clear and refill leaves the shown list alone.
        cityListData.value = ArrayList(allCities)
    }

    fun loadCities() {
        viewModelScope.launch {
            val result = homeRepository.fetchCities()
            // A failed fetch keeps allCities, which cityList still shows.
            if (result is Result.Success) {
                val filterData = ArrayList<City>().apply {
                    addAll(result.data.cities)
                }
                buildSortIndex(filterData)

                allCities.clear()
                allCities.addAll(filterData)
                // filterData is a separate list from allCities, so later filtering never alters
                // the master copy.
                cityListData.value = filterData
            }
        }
    }

    /**
     * On success, the release is both published and passed to UpdateManager. Failures are ignored.
     */
    fun loadVersion() {
        viewModelScope.launch {
            val result = homeRepository.fetchVersion()
            if (result is Result.Success) {
                versionData.value = result.data.release
                UpdateManager.latestVersion = result.data.release
            }
        }
    }

    fun setIntArray(out: IntArray) {
        intArrayData.value = out
    }

    /**
     * An empty name shows a placeholder chosen by locationDesc: 定位中 gives the locating image, 定位失败
     * gives the error image with manual-choice text, and anything else gives the choose-city image
     * and prompt. A non-empty city that differs from the current selection is persisted, stored in
     * AppState and triggers a feed reload. selectedCity is always updated.
     */
    fun selectCity(city: City) {
        if (city.name == "") {
            val tempArr = arrayListOf<BaseShowItem>()
            var emptyPic = R.mipmap.ic_home_choose_city
            var emptyString = "定位中"
            if (city.locationDesc == "定位中") {
                emptyPic = R.mipmap.ic_home_locating
            } else if (city.locationDesc == "定位失败") {
                emptyPic = R.mipmap.ic_home_location_error
                emptyString = "无法获取你所在的位置，请手动选择城市"
            } else {
                emptyString = "请选择你所在的城市"
            }
            val bannerData = EmptyProduct(msg = emptyString, resourceDefault = emptyPic)
            bannerData.groupId = 0L
            bannerData.itemType = 3
            tempArr.add(bannerData)
            showItems.value = tempArr
        } else if (city != selectedCity.value) {
            lastCity = city.name
            AppState.setSelectedCity(city)
            // Re-sets the unchanged labels so observers refresh for the new city.
            labelsData.value = labelsData.value
            loadFeeds()
        }
        selectedCityData.value = city
    }
}
